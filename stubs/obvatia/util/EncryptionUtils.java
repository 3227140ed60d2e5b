// Stand-in for the ABSSolute application server and its client library (see README).
package obvatia.util;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import obvatia.exceptions.ServerArchipelException;

/** Encrypts configuration properties (AES-GCM) as ENC(base64) and decrypts them again. */
public class EncryptionUtils {

    private static final String PREFIX = "ENC(";
    private static final String SUFFIX = ")";

    private EncryptionUtils() {
    }

    private static SecretKeySpec key() throws GeneralSecurityException {
        byte[] hash = MessageDigest.getInstance("SHA-256")
                .digest("ABSSolute configuration properties".getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(hash, "AES");
    }

    public static boolean shouldEncryptProperty(String value) {
        return value != null && !value.isEmpty() && !(value.startsWith(PREFIX) && value.endsWith(SUFFIX));
    }

    static String encrypt(String plain) throws GeneralSecurityException {
        byte[] iv = new byte[12];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, key(), new GCMParameterSpec(128, iv));
        byte[] enc = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
        return PREFIX + Base64.getEncoder().encodeToString(ByteBuffer.allocate(iv.length + enc.length).put(iv).put(enc)
                .array()) + SUFFIX;
    }

    /** The plain value of a property that may be encrypted. */
    public static String getDecryptedPropertyValue(String name, String value) throws ServerArchipelException {
        if (value == null || shouldEncryptProperty(value) || value.isEmpty()) {
            return value;
        }
        try {
            byte[] data = Base64.getDecoder().decode(value.substring(PREFIX.length(), value.length() - SUFFIX.length()));
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, key(), new GCMParameterSpec(128, data, 0, 12));
            return new String(cipher.doFinal(data, 12, data.length - 12), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            throw new ServerArchipelException("Property " + name + " cannot be decrypted", e);
        }
    }

    /** Replaces the plain values of the given init parameters in WEB-INF/web.xml by their encrypted form. */
    public static void encryptPropertiesInXMLFile(String webappRealPath, Map<String, String> properties)
            throws IOException, GeneralSecurityException {
        if (properties.isEmpty()) {
            return;
        }
        Path webXml = Path.of(webappRealPath, "WEB-INF", "web.xml");
        String xml = Files.readString(webXml, StandardCharsets.UTF_8);
        for (Map.Entry<String, String> e : properties.entrySet()) {
            Pattern p = Pattern.compile("(<param-name>\\s*" + Pattern.quote(e.getKey())
                    + "\\s*</param-name>\\s*<param-value>)\\s*" + Pattern.quote(e.getValue()) + "\\s*(</param-value>)");
            xml = p.matcher(xml).replaceAll("$1" + Matcher.quoteReplacement(encrypt(e.getValue())) + "$2");
        }
        Files.writeString(webXml, xml, StandardCharsets.UTF_8);
    }
}
