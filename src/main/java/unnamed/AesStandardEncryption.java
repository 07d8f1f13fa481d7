package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bouncycastle.crypto.BufferedBlockCipher;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.engines.AESEngine;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.paddings.BlockCipherPadding;
import org.bouncycastle.crypto.paddings.PKCS7Padding;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.paddings.ZeroBytePadding;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;
import org.icepdf.core.pobjects.Reference;
import org.icepdf.core.pobjects.security.EncryptionDictionary;
import org.icepdf.core.pobjects.security.StandardEncryption;

/**
 * <p>Decrypts AES encrypted PDF content (encryption dictionary version 5)
 * using the Bouncy Castle implementation of AES.</p>
 */
public class AesStandardEncryption extends StandardEncryption {

    private static final Logger logger = Logger.getLogger(AesStandardEncryption.class.toString());

    public AesStandardEncryption(EncryptionDictionary encryptionDictionary) {
        super(encryptionDictionary);
    }

    @Override
    public byte[] generalEncryptionAlgorithm(Reference objectReference,
                                             byte[] fileEncryptionKey,
                                             String cryptFilterMethod,
                                             byte[] encryptedData) {
        // Any null argument gives null instead of an exception.
        if (objectReference != null && fileEncryptionKey != null && encryptedData != null){

            int version = encryptionDictionary.getVersion();
            if (version == 5) {
                byte[] decryptedData = null;

                try {

                /*
                AES encrypted content starts with 16 bytes of
                initialization vector data.
                */
                    byte[] iv = new byte[16];
                    System.arraycopy(encryptedData, 0, iv, 0, 16);
                    // Data shorter than 16 bytes makes the array size negative or the copy fail;
                    // the result is null when the padding check fails.
                    byte[] dataToDecrypt = new byte[encryptedData.length - 16];
                    System.arraycopy(encryptedData, 16, dataToDecrypt, 0, dataToDecrypt.length);

                    decryptedData = decryptAes(dataToDecrypt, fileEncryptionKey, PaddingMode.PKCS5_PADDING, iv);
                } catch (InvalidCipherTextException e) {
                    logger.log(Level.SEVERE, e.getMessage(), e);
                }
                return decryptedData;
            } else {
                return super.generalEncryptionAlgorithm(objectReference, fileEncryptionKey, cryptFilterMethod,
                        encryptedData);
            }
        } else {
            return null;
        }
    }

    @Override
    public InputStream generalEncryptionInputStream(Reference reference,
                                                    byte[] key,
                                                    String method,
                                                    InputStream encryptedStream) {

        if (reference != null && key != null && encryptedStream != null){

            int version = encryptionDictionary.getVersion();
            if (version == 5) {
                try {
                /*
                AES encrypted content starts with 16 bytes of
                initialization vector data.
                */
                    byte[] iv = new byte[16];
                    // A single read call may fill fewer than 16 bytes, and its return value is not
                    // checked.
                    encryptedStream.read(iv);

                    BufferedBlockCipher cipher = createCipher(key, PaddingMode.PKCS5_PADDING, iv);
                    // The stream is left positioned after the IV, so DecryptingInputStream sees
                    // only the ciphertext.
                    return new DecryptingInputStream(encryptedStream, cipher);
                } catch (IOException e) {
                    return null;
                }
            } else {
                return super.generalEncryptionInputStream(reference, key, method, encryptedStream);
            }
        } else {
            return null;
        }
    }

    /**
     * Uses a zero IV and no PKCS#7 stripping; the input must be a whole number of 16-byte blocks.
     */
    @Override
    protected byte[] AES256CBC(byte[] key, byte[] encryptedData) {
        byte[] decryptedData = null;
        try {
            byte[] iv = new byte[16];
            byte[] dataToDecrypt = encryptedData;
            decryptedData = decryptAes(dataToDecrypt, key, PaddingMode.NO_PADDING, iv);
        } catch (InvalidCipherTextException e) {
            logger.log(Level.SEVERE, e.getMessage(), e);
        }
        return decryptedData;
    }

    /**
     * Creates Bouncy Castle cipher and decrypts AES encoded data
     * using the settings compatible with PDF files
     */
    private byte[] decryptAes(byte[] encryptedData, byte[] key, PaddingMode paddingMode, byte[] initVector)
            throws InvalidCipherTextException {

        BufferedBlockCipher bc = createCipher(key, paddingMode, initVector);

        /**
         * Decrypt data
         */
        byte[] srcData = encryptedData;
        int length = srcData.length;
        // The output buffer is sized for the worst case; the real length is known only after
        // doFinal removes the padding.
        int outputSize = bc.getOutputSize(length);
        byte[] tmpBuffer = new byte[outputSize];

        int processBytes = 0;
        processBytes += bc.processBytes(srcData, 0, length, tmpBuffer, processBytes);
        int outputLength = processBytes + bc.doFinal(tmpBuffer, processBytes);

        byte[] decryptedData;
        // Trims to the real decrypted length, e.g. 32 input bytes with 5 padding bytes give a
        // 27-byte result.
        if (outputLength == tmpBuffer.length) {
            decryptedData = tmpBuffer;
        } else {
            byte[] outData = new byte[outputLength];
            System.arraycopy(tmpBuffer, 0, outData, 0, outputLength);
            decryptedData = outData;
        }
        return decryptedData;
    }

    /**
     * Creates and initializes cipher to decrypt AES encoded PDF stream
     */
    private static BufferedBlockCipher createCipher(byte[] key, PaddingMode paddingMode, byte[] initVector) {
        CBCBlockCipher aesEngine = new CBCBlockCipher(new AESEngine());

        BlockCipherPadding pkcs5 = null;
        if (paddingMode == PaddingMode.PKCS5_PADDING){
            // PKCS#7 on 16-byte AES blocks is what PDF calls PKCS5 padding.
            pkcs5 = new PKCS7Padding();
        } else {
            // Used for NO_PADDING; zero-byte padding strips trailing zero bytes on decrypt.
            pkcs5 = new ZeroBytePadding();
        }
        BufferedBlockCipher bc = new PaddedBufferedBlockCipher(aesEngine, pkcs5);

        final boolean encryptionMode = false;
        // Always initialized for decryption.
        bc.init(encryptionMode, new ParametersWithIV(new KeyParameter(key), initVector));
        return bc;
    }

}
