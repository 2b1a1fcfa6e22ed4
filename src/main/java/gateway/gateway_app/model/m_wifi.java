package gateway.gateway_app.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Base64;

import androidx.appcompat.app.AppCompatActivity;

import gateway.gateway_app.GblDef;
import gateway.gateway_app.R;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Used as a singleton through getInstance rather than as a started activity. Preference methods
 * take the Context from the caller.
 */
public class m_wifi extends AppCompatActivity {

    private SharedPreferences m_appPreferences;
    private SharedPreferences.Editor m_editor;
    private static ClientDetails m_clientDetails;
    private String m_key;
    private byte[] m_iv;
    private String m_encryptedString;
    private String m_password;
    private static m_wifi m_wifiSingleton = null;
    
    /**
     * Created with empty client details on the first call. Later calls return that same instance
     * with the SSID, security values and encrypted password set on it.
     */
    public static m_wifi getInstance(){
        if(m_wifiSingleton == null){
            m_wifiSingleton = new m_wifi();
            m_clientDetails = new ClientDetails();
        }

        return m_wifiSingleton;
    }

    /**
     * holds the current network details
     */
    static class ClientDetails{
        private String m_ENCRYPTEDPASSWORD;
        private int m_SECTYPE;
        private String m_SSID;
        private int m_SECTYPEID;
    }

    public String GetSSID(){
        return m_clientDetails.m_SSID;
    }

    public void SetSSID(String inSSID){
        m_clientDetails.m_SSID = inSSID;
    }

    public int GetSecurityType(){
        return m_clientDetails.m_SECTYPE;
    }

    /**
     * Only 1 and 2 are kept. Any other value is stored as -1, matching what getSecTypeFromID
     * returns.
     */
    public void SetSecurityType(int inSecurityTypeID){
        if (inSecurityTypeID == GblDef.WPA2_SEC_ID){
            m_clientDetails.m_SECTYPE = GblDef.WPA2_SEC_ID;
        }
        else if (inSecurityTypeID == GblDef.OPEN_SEC_ID){
            m_clientDetails.m_SECTYPE = GblDef.OPEN_SEC_ID;
        }
        else{
            m_clientDetails.m_SECTYPE = GblDef.INVALID_SEC_ID;
        }
    }

    /**
     * decrypts the password
     * @return the decrypted password
     */
    public String GetPassword(){
        // If decryption fails, this returns the last successfully decrypted password, which is
        // null before any success.
        try{
            GetDecryptedPassword();
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return m_password;
    }

    /**
     * encrypts the password and saving it to the class variable
     * @param inPassword the password to encrypt and save
     */
    public void SetPassword(String inPassword) {
        try {
            setEncryptedPassword(inPassword);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int GetSecurityTypeID(){
        return m_clientDetails.m_SECTYPEID;
    }

    public void setSecurityTypeID(int inSecurityTypeID){
        m_clientDetails.m_SECTYPEID = inSecurityTypeID;
    }

    /**
     * generates a random string used as the key
     */
    private void generateKey(){
        // m_key exists only in memory and is regenerated on each SetPassword. It is never written
        // to preferences.
        // 32 random bytes, Base64-encoded so that none is lost in the string.
        byte[] tmp = new byte[32];
        Random secRandom = new SecureRandom();
        secRandom.nextBytes(tmp);
        m_key = Base64.encodeToString(tmp, Base64.NO_WRAP);
    }

    /**
     * derives the AES key from the key parameter
     * @param key the key to use to encrypt
     * @return the secret key spec
     * @throws Exception
     */
    private SecretKeySpec getKeySpec(String key) throws Exception{
        // A SHA-256 digest is 32 bytes, so the cipher uses an AES-256 key.
        MessageDigest sha = MessageDigest.getInstance("SHA-256");
        byte[] keyByte = key.getBytes(StandardCharsets.UTF_8);
        sha.update(keyByte, 0, keyByte.length);
        byte[] digested = sha.digest();
        return new SecretKeySpec(digested, "AES/GCM/NoPadding");
    }

    /**
     * generates a 12 byte IV using SecureRandom and stores it in m_iv
     */
    private void generateIV(){
        // 12 bytes is the standard GCM nonce length. A fresh one per encryption keeps a nonce from
        // repeating under one key.
        byte[] tempRandom = new byte[12];
        SecureRandom secRandom = new SecureRandom();
        secRandom.nextBytes(tempRandom);
        m_iv = tempRandom;
    }

    /**
     * decrypts the stored encrypted password into m_password
     * @dependencies m_iv, m_key
     * @throws Exception
     */
    public void GetDecryptedPassword() throws Exception{
        try{
            // Needs the m_key and m_iv from this instance's last setEncryptedPassword. With
            // either missing, a NullPointerException is caught below.
            SecretKeySpec keySpec = getKeySpec(m_key);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");

            // The 128-bit tag must match the one used when encrypting. A wrong key, IV or
            // ciphertext makes doFinal throw AEADBadTagException, which propagates.
            GCMParameterSpec params = new GCMParameterSpec(128, m_iv);
            cipher.init(Cipher.DECRYPT_MODE, keySpec, params);
            byte[] decryptedStringByte = Base64.decode(m_clientDetails.m_ENCRYPTEDPASSWORD, Base64.DEFAULT);
            decryptedStringByte = cipher.doFinal(decryptedStringByte);
            // Uses the default charset, the same one getBytes() used when encrypting.
            m_password = new String(decryptedStringByte);
        }
        catch(NullPointerException e){
            System.out.println("no password to decrypt" + e.toString());
        }
    }

    /**
     * set the encrypted password
     * @param inPassword the password to encrypt
     * @throws Exception
     */
    public void setEncryptedPassword(String inPassword) throws Exception{
        // The key and IV are both replaced here, so ciphertext produced earlier can no longer be
        // decrypted by this instance.
        generateKey();
        SecretKeySpec keySpec = getKeySpec(m_key);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        generateIV();
        GCMParameterSpec params = new GCMParameterSpec(128, m_iv);
        cipher.init(Cipher.ENCRYPT_MODE, keySpec, params);
        //encrypt the password
        byte[] encryptedString = cipher.doFinal(inPassword.getBytes());
        // Base64.DEFAULT inserts line breaks, and Base64.decode accepts them.
        m_clientDetails.m_ENCRYPTEDPASSWORD = Base64.encodeToString(encryptedString, Base64.DEFAULT);
    }

    /**
     * @param inContext context of the app
     */
    public void SaveCredentials(Context inContext){
        m_appPreferences = PreferenceManager.getDefaultSharedPreferences(inContext);
        m_editor = m_appPreferences.edit();
        // Only the ciphertext is stored. The key and IV needed to decrypt it are not.
        m_editor.putString("credentialsEncrypted", m_clientDetails.m_ENCRYPTEDPASSWORD);
        m_editor.putString("credentials", m_clientDetails.m_SSID);
        m_editor.putInt("credentialsType", m_clientDetails.m_SECTYPE);
        m_editor.putInt("credentialsTypeId", m_clientDetails.m_SECTYPEID);
        m_editor.apply();
    }

    /**
     * The "AfterTest" set stores the SSID with an empty password, the WPA2 type and a fixed type
     * id of 2.
     */
    public void SaveSSID(Context inContext){
        m_appPreferences = PreferenceManager.getDefaultSharedPreferences(inContext);
        m_editor = m_appPreferences.edit();
        m_editor.putString("credentialsEncryptedAfterTest", "");
        m_editor.putString("credentialsAfterTest", m_clientDetails.m_SSID);
        m_editor.putInt("credentialsTypeAfterTest", GblDef.WPA2_SEC_ID);
        m_editor.putInt("credentialsTypeIdAfterTest", 2);
        m_editor.apply();
    }

    /**
     * load credentials saved in the shared preferences
     * @param inContext context of the app
     * @return true if a saved credential exists
     */
    public boolean LoadCredentials(Context inContext){
        try{
            m_appPreferences = PreferenceManager.getDefaultSharedPreferences(inContext);
            if(m_appPreferences != null) {
                m_clientDetails.m_ENCRYPTEDPASSWORD = m_appPreferences.getString("credentialsEncrypted", "");
                m_clientDetails.m_SECTYPE = m_appPreferences.getInt("credentialsType", 0);
                m_clientDetails.m_SSID = m_appPreferences.getString("credentials", "");
                m_clientDetails.m_SECTYPEID = m_appPreferences.getInt("credentialsTypeId", 0);
                //Successfully loaded credentials
                //handle decrypt process
                if (!m_clientDetails.m_ENCRYPTEDPASSWORD.equalsIgnoreCase("")) {
                    GetDecryptedPassword();
                }
                // Returns true whenever preferences are available, even if nothing was stored.
                return true;
            }
            else{
                return false;
            }
        }
        catch(Exception e){
            e.printStackTrace();
            return false;
        }
    }

    /**
     * load credentials again saved in the shared preferences
     * @param inContext context of the app
     * @return true if a saved credential exists
     */
    public boolean LoadSSID(Context inContext){
        try{
            m_appPreferences = PreferenceManager.getDefaultSharedPreferences(inContext);
            if(m_appPreferences != null) {
                // No decryption happens here. The password field holds whatever string was stored,
                // which SaveSSID writes as "".
                m_clientDetails.m_ENCRYPTEDPASSWORD = m_appPreferences.getString("credentialsEncryptedAfterTest", "");
                m_clientDetails.m_SECTYPE = m_appPreferences.getInt("credentialsTypeAfterTest", 0);
                m_clientDetails.m_SSID = m_appPreferences.getString("credentialsAfterTest", "");
                m_clientDetails.m_SECTYPEID = m_appPreferences.getInt("credentialsTypeIdAfterTest", 0);
                return true;
            }
            else{
                return false;
            }
        }
        catch(Exception e){
            e.printStackTrace();
            return false;
        }
    }

    /**
     * remove the credentials stored in the shared preferences
     * @param inContext context of the app
     */
    public void ClearCredentials(Context inContext){
        // Removes both the main and the "AfterTest" credential sets.
        try{
            m_appPreferences = PreferenceManager.getDefaultSharedPreferences(inContext);
            m_editor = m_appPreferences.edit();
            m_editor.remove("credentialsEncrypted");
            m_editor.remove("credentials");
            m_editor.remove("credentialsType");
            m_editor.remove("credentialsTypeId");
            m_editor.remove("credentialsEncryptedAfterTest");
            m_editor.remove("credentialsAfterTest");
            m_editor.remove("credentialsTypeAfterTest");
            m_editor.remove("credentialsTypeIdAfterTest");
            m_editor.apply();
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns the integer value for the security type.
     * 1 is open, 2 is wpa2 and -1 means none
     * @param inSecTypeID this is the ID of the security radio R
     * @return 1 if open -> R.id.radio_open
     *         2 if wpa2 -> R.id.radio_WPA
     *         -1 if none of the above
     */
    public int getSecTypeFromID(int inSecTypeID){
        // Resource ids are compared with if/else because they are not usable as switch constants
        // in library modules.
        if(inSecTypeID == R.id.radio_open){
            return GblDef.OPEN_SEC_ID;
        }
        else if (inSecTypeID == R.id.radio_WPA){
            return GblDef.WPA2_SEC_ID;
        }
        else {
            return GblDef.INVALID_SEC_ID;
        }

    }
}
