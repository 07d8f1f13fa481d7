#!/bin/sh
# Stand-in for the mail program, for tries and tests here: appends the path of the file it was
# handed to $STUB_LOG (default /tmp/mail-stub.log). Chosen with -Dcom.digisigner.gui.mailClient=<this file>.
echo "$@" >> "${STUB_LOG:-/tmp/mail-stub.log}"
