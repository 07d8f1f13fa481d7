#!/bin/sh
# Stand-in for the web browser, for tries and tests here: appends the URL it was handed to
# $STUB_LOG (default /tmp/browser-stub.log). Chosen with -Dcom.digisigner.gui.browser=<this file>.
echo "$@" >> "${STUB_LOG:-/tmp/browser-stub.log}"
