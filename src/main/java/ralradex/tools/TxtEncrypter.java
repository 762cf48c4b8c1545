package ralradex.tools;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts texts sent to the cloud server; cipher texts are Base64 strings.
 * With a key string: AES-GCM with a key made from the string by SHA-256 and a random IV
 * put in front of the cipher text, so a wrong key or a changed text is refused. With an encoded RSA key pair: the public key
 * (X.509) encrypts and the private key (PKCS#8) decrypts, one block of OAEP, which
 * holds up to 62 bytes of text with a 1024-bit key. Errors throw IllegalStateException.
 */
public class TxtEncrypter
{
    private static final String AES_CIPHER = "AES/GCM/NoPadding";
    private static final String RSA_CIPHER = "RSA/ECB/OAEPWithSHA-256AndMGF1Padding";
    /**
     * The IV is put before the cipher text. Changing this length breaks decrypting texts already
     * stored.
     */
    private static final int    IV_LENGTH  = 12;
    /**
     * The full 128-bit tag is appended by GCM, so each cipher text is 12 + text length + 16 bytes.
     */
    private static final int    TAG_BITS   = 128;

    private Key m_SecretKey;
    private PrivateKey m_PrivateKey;
    private PublicKey m_PublicKey;

    public TxtEncrypter(String key)
    {
        try
        {
            // SHA-256 gives 32 bytes, so the AES key is always 256 bits whatever the length of the
            // string.
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
            m_SecretKey = new SecretKeySpec(hash, "AES");
        }
        catch (GeneralSecurityException e)
        {
            throw new IllegalStateException("TxtEncrypter: " + e, e);
        }
    }

    /** Either key may be null; then only the other direction works. */
    public TxtEncrypter(byte[] privateKeyEncoded, byte[] publicKeyEncoded)
    {
        try
        {
            KeyFactory factory = KeyFactory.getInstance("RSA");
            // A null part stays null; calling the direction that needs it then fails inside
            // Cipher.init.
            if (privateKeyEncoded != null)
                m_PrivateKey = factory.generatePrivate(new PKCS8EncodedKeySpec(privateKeyEncoded));
            if (publicKeyEncoded != null)
                m_PublicKey = factory.generatePublic(new X509EncodedKeySpec(publicKeyEncoded));
        }
        catch (GeneralSecurityException e)
        {
            throw new IllegalStateException("TxtEncrypter: " + e, e);
        }
    }

    public String encrypt(String text)
    {
        try
        {
            byte[] plain = text.getBytes(StandardCharsets.UTF_8);
            byte[] out;
            // This constructor never sets m_SecretKey, so a null here means RSA mode. The
            // key-string constructor always sets it.
            if (m_SecretKey == null)
            {
                Cipher cipher = Cipher.getInstance(RSA_CIPHER);
                cipher.init(Cipher.ENCRYPT_MODE, m_PublicKey);
                out = cipher.doFinal(plain);
            }
            else
            {
                // A fresh random IV on every call, so the same text encrypts differently each
                // time. GCM must never reuse an IV with one key.
                byte[] iv = new byte[IV_LENGTH];
                new SecureRandom().nextBytes(iv);
                Cipher cipher = Cipher.getInstance(AES_CIPHER);
                cipher.init(Cipher.ENCRYPT_MODE, m_SecretKey, new GCMParameterSpec(TAG_BITS, iv));
                byte[] crypted = cipher.doFinal(plain);
                // The layout is IV then cipher text with tag. decrypt reads the first IV_LENGTH
                // bytes back as the IV.
                out = Arrays.copyOf(iv, IV_LENGTH + crypted.length);
                System.arraycopy(crypted, 0, out, IV_LENGTH, crypted.length);
            }
            return Base64.getEncoder().encodeToString(out);
        }
        catch (GeneralSecurityException e)
        {
            throw new IllegalStateException("TxtEncrypter:encrypt: " + e, e);
        }
    }

    public String decrypt(String cipherText)
    {
        try
        {
            // Malformed Base64 throws IllegalArgumentException, which is caught below.
            byte[] in = Base64.getDecoder().decode(cipherText);
            byte[] plain;
            if (m_SecretKey == null)
            {
                Cipher cipher = Cipher.getInstance(RSA_CIPHER);
                cipher.init(Cipher.DECRYPT_MODE, m_PrivateKey);
                plain = cipher.doFinal(in);
            }
            else
            {
                Cipher cipher = Cipher.getInstance(AES_CIPHER);
                // The IV is read from the front of the input. Input shorter than IV_LENGTH makes
                // the spec throw IllegalArgumentException.
                cipher.init(Cipher.DECRYPT_MODE, m_SecretKey, new GCMParameterSpec(TAG_BITS, in, 0, IV_LENGTH));
                // A wrong key or an altered text fails the tag check here with
                // AEADBadTagException.
                plain = cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH);
            }
            return new String(plain, StandardCharsets.UTF_8);
        }
        catch (GeneralSecurityException | IllegalArgumentException e)
        {
            throw new IllegalStateException("TxtEncrypter:decrypt: " + e, e);
        }
    }
}
