/*
 * Reads an encrypted JSON asset, checks the 32-hex-character digest at its start against the rest
 * of the text, AES-decrypts that rest with the package name as key, and copies its settings into
 * public fields. Every string literal the class needs is stored as Base64 ciphertext and passed
 * through decryptWithKey where it is used. This includes JSON keys, the asset name, the digest
 * algorithm, a URL prefix and toast texts. The constructor does the whole load once and sets
 * loaded. verifyFlag later repeats loadConfig to re-read one boolean and compare it with a
 * caller's value.
 */
package com.pridetix.template;

import android.content.Context;
import android.util.Base64;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

public class ConfigLoader {

    /**
     * Context used to access assets and resources.
     */
    private Context context;

    /**
     * Whether config was loaded successfully.
     */
    public Boolean loaded;

    /**
     * These fields keep their defaults (false or null) unless parsing reaches them; a missing key
     * midway leaves earlier fields set and later ones unset, with loaded false.
     */
    public boolean fullscreen;

    public String baseUrl;

    public boolean quitPrompt;

    public boolean landscape;

    public boolean debugMode;

    public boolean keepScreenOn;

    public boolean showActionBar;

    public String title;

    public Boolean showProgressBar;

    public String endpoint;

    public String token;

    public Boolean verified;

    public String userAgentSuffix;

    public boolean showNavigationBar;

    public boolean showSplash;

    public boolean noCache;

    public String statusBarColor;

    /**
     * Name of the encrypted config asset.
     */
    private String assetName = decryptWithKey("0.7098480789645691", "ZsojbW4KceWkLjdZPOQtqw==");

    /**
     * Loads and decrypts configuration from an asset file.
     *
     * @param context application context
     */
    public ConfigLoader(Context context) {
        // Assigned before loadConfig because hexDigest shows its error toast through this field.
        this.context = context;
        String configString = loadConfig(context);

        if (configString != null) {
            try {
                JSONObject config = new JSONObject(configString);
                fullscreen = config.getBoolean(decryptWithKey("0.9742682568175951", "3m7O9AM0EHPQUDGNREdo2g=="));
                baseUrl = config.getString(decryptWithKey("0.20008059867222983", "nnKANyStaCTIiOo2W1fIPQ=="));
                // A baseUrl lacking the expected prefix gets a fixed prefix prepended, so later
                // code can rely on that form.
                if (!baseUrl.startsWith(decryptWithKey("0.9750469207183414", "/Nd502Z7wjQ/QHYbWECqDA=="))) {
                    baseUrl = decryptWithKey("0.7572533686161478", "sbviRj9lbcVbfder/SXpPoXUhG+F+jedagsI1SNfvB0=") + baseUrl;
                }
                quitPrompt = config.getBoolean(decryptWithKey("0.845018010741569", "N+tlAKmMxMeId7uF7KOUDg=="));
                landscape = config.getBoolean(decryptWithKey("0.8659871878908234", "UOTQpk+km39dod8SWzTowQ=="));
                debugMode = config.getBoolean(decryptWithKey("0.5824662338181952", "bDEfUqGnzOoHOr8lYYEZ7g=="));
                keepScreenOn = config.getBoolean(decryptWithKey("0.18485241756570758", "57RkMpUge5fq7L0hufO4Gg=="));
                showActionBar = config.getBoolean(decryptWithKey("0.7888911063018895", "OBneLgqWk0zk2K3ddl/YTA=="));
                title = config.getString(decryptWithKey("0.0979344929655781", "de1jHsnlWkrncjjPu4WeKw=="));
                showProgressBar = config.getBoolean(decryptWithKey("0.27081999565052683", "GhIJk/LE5hiQvnp4TMp3WA=="));
                endpoint = config.getString(decryptWithKey("0.6703682664092412", "Ru2gBAsunBEb0+Li5zEOyg=="));
                token = config.getString(decryptWithKey("0.07355694870420848", "nk6dvhSvBcvOCWOv1bKBrg=="));
                verified = config.getBoolean(decryptWithKey("0.8784015711680695", "89Q+Yb4WCNzQlm+RdKdgsw=="));
                userAgentSuffix = config.getString(decryptWithKey("0.9668333493468708", "UIqXpcXALPD9dGz8PhDJUQ=="));
                showNavigationBar = config.getBoolean(decryptWithKey("0.025081204432353843", "SY/X2oYN7DxIdM3Cq/u/Ow=="));
                showSplash = config.getBoolean(decryptWithKey("0.12753228323799704", "k/NpSxYRCHrELiBDaYPNrQ=="));
                noCache = config.getBoolean(decryptWithKey("0.772096629523503", "GGvX+4NDoYiG2AZbuyrJMQ=="));
                statusBarColor = config.getString(decryptWithKey("0.45250727627717424", "EAOIJNxCdDVtr2L6yMXuEg=="));
                // Set true only after every getBoolean and getString succeeded; each of them
                // throws JSONException on a missing key or wrong type.
                loaded = true;
            } catch (Exception e) {
                Toast.makeText(context, decryptWithKey("0.5563853605599434", "REfum2av5NLITeFHo8Hnxw=="), Toast.LENGTH_SHORT).show();
                loaded = false;
            }
        } else {
            // Reached when loadConfig returned null: the asset is unreadable, the digest does not
            // match, or decryption failed.
            Toast.makeText(context, decryptWithKey("0.48690709596124293", "2sC0+FH0LReVkEZm0G9QCQ=="), Toast.LENGTH_SHORT).show();
            loaded = false;
        }
    }

    /**
     * Loads, verifies checksum and decrypts config from asset file.
     *
     * @param context application context
     * @return decrypted config JSON or null if verification fails
     */
    private String loadConfig(Context context) {
        try {
            // If readAsset returns null, stripBom throws NullPointerException, which the catch
            // below turns into null.
            String encrypted = stripBom(readAsset(context, assetName));

            // Asset layout is a 32-character hex digest followed by the Base64 ciphertext; text
            // shorter than 32 characters throws and yields null.
            String checksum = encrypted.substring(0, 32);
            String payload = encrypted.substring(32);

            String computedChecksum = hexDigest(payload);
            // Case-insensitive, so an uppercase hex prefix still matches the lowercase output of
            // hexDigest; a null digest throws here and is caught.
            if (!computedChecksum.equalsIgnoreCase(checksum)) {
                return null;
            }
            // The package name becomes the key after padding or truncation, e.g. "com.example.app"
            // (15 characters) becomes "com.example.app$".
            return decryptWithKey(context.getPackageName(), payload);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Reads an asset file as UTF-8 text.
     *
     * @param context context
     * @param filename asset name
     * @return contents or null on read error
     */
    private String readAsset(Context context, String filename) {
        try {
            InputStream is = context.getAssets().open(filename);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            // Decoding as UTF-8 turns a leading byte order mark into the single character U+FEFF
            // that stripBom removes.
            return new String(buffer, "UTF-8");
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Computes a digest of the string and returns it as hex.
     *
     * @param data string to hash
     * @return hex digest string or null on error
     */
    private String hexDigest(String data) {
        try {
            MessageDigest md = MessageDigest.getInstance(decryptWithKey("0.5845047960283409", "QQttRV8FITWiX7MtPuBRCQ=="));
            byte[] messageDigest = md.digest(data.getBytes());
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++)
                hexString.append(Integer.toHexString(0xFF & messageDigest[i] | 0x100).substring(1, 3));
            return hexString.toString();
        } catch (Exception e) {
            // A null return makes the comparison in loadConfig throw, so the caller still gets
            // null.
            Toast.makeText(context, decryptWithKey("0.7592840450306539", "ldwcEbNB38WY5CSg1EQmdQ=="), Toast.LENGTH_SHORT).show();
            return null;
        }
    }

    /**
     * Decrypts AES/CBC/PKCS5Padding data.
     *
     * @param key    encryption key
     * @param iv     initialization vector
     * @param toDecrypt Base64-encoded encrypted data
     * @return decrypted string or null on error
     */
    private String aesDecrypt(String key, String iv, String toDecrypt) {
        try {
            // Key and IV must each be 16 bytes for this cipher; decryptWithKey gives 16
            // characters, which are 16 bytes when all are ASCII.
            IvParameterSpec ivSpec = new IvParameterSpec(iv.getBytes("UTF-8"));
            SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes("UTF-8"), "AES");

            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, ivSpec);

            // Any failure, such as bad Base64, wrong key or bad padding, lands in the catch and
            // returns null rather than throwing.
            byte[] original = cipher.doFinal(Base64.decode(toDecrypt.getBytes(), Base64.NO_WRAP));
            return new String(original);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Removes BOM prefix from a string if present.
     *
     * @param str input string
     * @return string without BOM
     */
    private static String stripBom(String str) {
        // U+FEFF is the byte order mark some editors write at the start of a text file.
        if (str.startsWith("\uFEFF")) {
            return str.substring(1);
        }
        return str;
    }

    /**
     * Decrypts the asset again and overwrites the verified field with its current value. It
     * returns true only when that value equals flag. A null config makes the JSONObject
     * constructor throw, so the error toast shows and false is returned.
     */
    public Boolean verifyFlag(Context context, Boolean flag) {
        String configString = loadConfig(context);

        try {
            JSONObject config = new JSONObject(configString);
            verified = config.getBoolean(decryptWithKey("0.7959582482944825", "j1U/w7uwHnHJ+BrvMcX01w=="));
            if (flag == verified) {
                return true;
            } else {
                Toast.makeText(this.context, decryptWithKey("0.21637993376134546", "m0vz2u39/C83ypbonEaVhw=="), Toast.LENGTH_SHORT).show();
                return false;
            }
        } catch (Exception e) {
            Toast.makeText(this.context, decryptWithKey("0.4824990222696215", "r7JWlkH4+XQEmxEI3mrM9Q=="), Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    /**
     * Pads or truncates the key to 16 characters and decrypts with it as key and IV.
     */
    public String decryptWithKey(String key, String data) {
        while (key.length() < 16) key += "$";
        // Short keys are padded with "$" and long ones cut, e.g. "0.5" becomes "0.5" plus thirteen
        // "$", and the 18-character "0.7098480789645691" becomes "0.70984807896456".
        if (key.length() > 16) key = key.substring(0, 16);
        // The same 16-character string serves as both key and IV.
        return aesDecrypt(key, key, data);
    }

}
