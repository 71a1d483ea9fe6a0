/*
 * Stores login data as encrypted JSON in a file-backed store and restores it. When nothing is
 * stored or the content cannot be parsed, loading falls back to a new object. saveLoginData
 * encrypts with the same key expression that loadLoginData decrypts with, so both must stay in
 * step.
 */
package app.login;

import app.resources.CipherUtils;
import app.resources.StringDecoder;

import android.text.TextUtils;

import com.calrivan.full.entities.v2.LoginData;
import com.calrivan.full.utils.FileStringStore;

import json.JsonParser;
import json.MalformedDataException;

public class LoginDataLoader {

    public static LoginData loadLoginData() {
        LoginData loginData = null;
        String content = FileStringStore.readContent();
        if (!TextUtils.isEmpty(content)) {
            // stored content is encrypted JSON
            String decryptedJson = CipherUtils.decrypt(
                    content,
                    StringDecoder.decode(new byte[0], new byte[0])
            );
            JsonParser parser = new JsonParser();
            try {
                // A parse failure is only logged, which leaves loginData null so the fresh default
                // below is used.
                loginData = parser.fromJson(decryptedJson, LoginData.class);
            } catch (MalformedDataException e) {
                e.printStackTrace();
            }
        }

        // nothing stored or not parsable: start with fresh data
        if (loginData == null) {
            loginData = new LoginData();
            loginData.setVersionNo(StringDecoder.decode(new byte[0], new byte[0]));
        }
        return loginData;
    }

    /**
     * Saves the user's record that a login answered, encrypted, for the next start.
     */
    public static void saveLoginData(LoginData loginData) {
        // Serialization and encryption mirror the load path, so any change to the format or key
        // must be matched there.
        String json = new JsonParser().toJson(loginData);
        FileStringStore.writeContent(CipherUtils.encrypt(json, StringDecoder.decode(new byte[0], new byte[0])));
    }
}
