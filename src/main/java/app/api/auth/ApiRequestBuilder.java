/*
 * Builds the JSON bodies and signature strings for authentication and registration calls.
 * buildAuthRequest gathers install, device, locale and SIM details into one JSON object and,
 * unless clear text is requested, replaces it with AES ciphertext whose passphrase is the user id
 * and whose IV comes from generateEncryptionKey; buildEncryptedRequest applies the same wrapping
 * to prepared JSON. getApiSignature signs a body's text as read back by readRequestBody.
 * Registration data is kept as one JSON string in PrefsStore and parsed on each read.
 */
package app.api.auth;

import static java.nio.charset.StandardCharsets.UTF_8;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;

import androidx.core.os.ConfigurationCompat;
import androidx.core.os.LocaleListCompat;

import com.github.landerix.AppInfo;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.TimeZone;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;

import org.json.JSONException;
import org.json.JSONObject;

public final class ApiRequestBuilder {

    public static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");

    public static RequestBody buildAuthRequest(Context context, String userId, AppInfo appInfo, ArrayList<String> simCheckCountries, boolean clearText) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String installReferrer = appInfo.getInstallReferrer();

        JsonObject jsonObject = new JsonObject();
        // Empty or null referrers and the two error markers are stored as plain strings; anything
        // else is tried as JSON so a structured referrer is nested as an object, falling back to
        // the raw string when parsing throws.
        if (TextUtils.isEmpty(installReferrer)) {
            jsonObject.addProperty("install_referrer", installReferrer);
        } else if (installReferrer.contains("FEATURE_NOT_SUPPORTED") || installReferrer.contains("SERVICE_UNAVAILABLE")) {
            jsonObject.addProperty("install_referrer", installReferrer);
        } else {
            try {
                JsonElement element = JsonParser.parseString(installReferrer);
                jsonObject.add("install_referrer", element);
            } catch (Exception e) {
                jsonObject.addProperty("install_referrer", installReferrer);
            }
        }

        // The installer name may be null, in which case Gson records a JSON null.
        String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        jsonObject.addProperty("installer_package", installer);

        jsonObject.addProperty("user_id", userId);
        jsonObject.addProperty("device_ua", appInfo.getDeviceUserAgent());

        jsonObject.addProperty("kochava_device_id", appInfo.getKochavaDeviceId());
        jsonObject.addProperty("device_id", appInfo.getAdvertisingId());

        jsonObject.addProperty("global_device_id", DeviceIdProvider.getGlobalDeviceId(context));
        jsonObject.addProperty("language", DeviceInfo.getLanguage());
        jsonObject.addProperty("local_time", String.valueOf(System.currentTimeMillis()));
        jsonObject.addProperty("timezone", getTimeZoneId());
        jsonObject.addProperty("device_model", getDeviceModel());

        // sim_check is present only when a country list is given, as "1" when the SIM or the
        // network country appears in it and "0" otherwise.
        if (simCheckCountries.size() > 0) {
            boolean isMatch = hasSimCountryMatch(context, simCheckCountries);
            if (isMatch) {
                jsonObject.addProperty("sim_check", "1");
            } else {
                jsonObject.addProperty("sim_check", "0");
            }
        }

        JsonObject simCard = new JsonObject();
        //sim卡是否有效
        simCard.addProperty("sim_state", tm.getSimState());
        //ISO 3166-1 两位国家编码，手机卡初始化的时候写入
        simCard.addProperty("isocountrycode", tm.getSimCountryIso());
        //SIM卡运营商代码（移动国家码+移动网络码）
        if (!tm.getSimOperator().isEmpty()) {
            // The operator code is split after its third character: the first three digits are the
            // mobile country code and the rest the network code, so "12345" gives country "123"
            // and network "45".
            String mobileNetworkCode = tm.getSimOperator().substring(3);//SIM卡的手机网络码
            simCard.addProperty("mobilenetworkcode", mobileNetworkCode);

            String mobileCountryCode = tm.getSimOperator().substring(0, 3);//SIM卡注册运营商国际代码
            simCard.addProperty("mobilecountrycode", mobileCountryCode);
        } else {
            simCard.addProperty("mobilenetworkcode", "");
            simCard.addProperty("mobilecountrycode", "");
        }

        simCard.addProperty("network_operator", tm.getNetworkOperator());
        simCard.addProperty("network_operator_name", tm.getNetworkOperatorName());
        simCard.addProperty("network_country_iso", tm.getNetworkCountryIso());
        simCard.addProperty("sim_operator_name", tm.getSimOperatorName());

        jsonObject.add("sim", simCard);

        JsonArray preferredLanguages = new JsonArray();
        for (String s : getPreferredLanguages()) {
            preferredLanguages.add(s);
        }
        jsonObject.add("preferredLanguages", preferredLanguages);

        String unEncrypt = jsonObject.toString();

        Logger.log("getAuthRequest() unEncrypt: " + unEncrypt);

        RequestBody requestBody = RequestBody.create(unEncrypt, JSON_MEDIA_TYPE);
        // In clear-text mode the plain JSON goes out as is and no encryption happens.
        if (clearText) {
            return requestBody;
        }
        // The body is read back to its UTF-8 text, identical to unEncrypt, and the Base64
        // ciphertext is sent under the JSON media type; if encryption fails the body is empty.
        String content = readRequestBody(requestBody);
        String aesEncrypt = AesCrypto.encryptAes(content, userId, generateEncryptionKey());
        return RequestBody.create(aesEncrypt, JSON_MEDIA_TYPE);
    }

    /**
     * Returns "userId.timestamp.signature", where the signature is unwrapped Base64 of HMAC-SHA256
     * keyed with the reversed user id (user "ab" gives key "ba") over user id, timestamp, device
     * token and body text joined with no separator. A null body signs an empty digest; any
     * exception, including an empty user id whose empty key SecretKeySpec rejects, gives an empty
     * string.
     */
    public static String getApiSignature(String userId, RequestBody requestBody) {
        Logger.log("getApiSignature() userId: " + userId);
        try {
            final String timestamp = String.valueOf(System.currentTimeMillis());
            final String token = DeviceInfo.getDeviceToken();
            String digest = requestBody == null ? "" : readRequestBody(requestBody);

            byte[] bUser = userId.getBytes(UTF_8);
            byte[] bTime = timestamp.getBytes(UTF_8);
            byte[] bToken = token.getBytes(UTF_8);
            byte[] bDigest = digest.getBytes(UTF_8);
            byte[] rawKey = concatBytes(bUser, bTime, bToken, bDigest);

            byte[] bUserKey = new StringBuilder(userId).reverse().toString().getBytes(UTF_8);

            Mac sha256_HMAC = Mac.getInstance("HmacSHA256");

            SecretKeySpec secret_key = new SecretKeySpec(bUserKey, "HmacSHA256");
            sha256_HMAC.init(secret_key);

            byte[] hash = sha256_HMAC.doFinal(rawKey);

            String signatureWithoutNameSpace = Base64.encodeToString(hash, Base64.NO_WRAP);

            return String.format("%s.%s.%s", userId, timestamp, signatureWithoutNameSpace);

        } catch (Exception e) {
            Logger.log("getApiSignature : " + e.getMessage());
            return "";
        }
    }

    /**
     * Joins the arrays in argument order into one new array of their total length; for example
     * {1,2} and {3} give {1,2,3}.
     */
    public static byte[] concatBytes(byte[]... arrays) {
        int totalLen = 0;
        for (byte[] arr : arrays) {
            totalLen += arr.length;
        }
        byte[] out = new byte[totalLen];
        int pos = 0;
        for (byte[] arr : arrays) {
            System.arraycopy(arr, 0, out, pos, arr.length);
            pos += arr.length;
        }
        return out;
    }


    /**
     * Writes the body into an in-memory okio Buffer and reads it as UTF-8; an IOException gives an
     * empty string. The body is written again on every call.
     */
    public static String readRequestBody(RequestBody requestBody) {
        try {
            Buffer buffer = new Buffer();
            requestBody.writeTo(buffer);
            return buffer.readUtf8();
        } catch (IOException e) {
            Logger.log("获取常规post请求参数失败----》" + e.getMessage());
            e.printStackTrace();
            return "";
        }
    }


    /**
     * Returns true as soon as any listed code equals the network or the SIM country ISO; a null or
     * empty list returns false. Comparison is exact and case-sensitive.
     */
    public static boolean hasSimCountryMatch(Context context, ArrayList<String> simCheckCountries) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        String networkCountryIso = tm.getNetworkCountryIso();
        String simCountryIso = tm.getSimCountryIso();
        boolean countryMatch = false;

        if (simCheckCountries != null) {
            for (int i = 0; i < simCheckCountries.size(); i++) {
                String country = simCheckCountries.get(i);

                boolean networkMatch = country.equals(networkCountryIso);
                boolean simMatch = country.equals(simCountryIso);

                countryMatch = (networkMatch || simMatch);

                if (countryMatch) {
                    return true;
                }
            }

        }
        return false;
    }

    /**
     * Reads the system-wide locale list, not the app's configuration, in preference order, each in
     * Locale.toString form such as "en_US".
     */
    public static ArrayList<String> getPreferredLanguages() {
        ArrayList<String> languages = new ArrayList<>();
        int i;
        LocaleListCompat localeList = ConfigurationCompat.getLocales(Resources.getSystem().getConfiguration());
        for (i = 0; i < localeList.size(); i++)
            languages.add(localeList.get(i).toString());
        return languages;
    }

    /**
     * Builds digits, then lowercase, then uppercase letters, replaces each character with its
     * decimal code as text, Base64-encodes that and keeps the first 16 characters. Nothing here is
     * random, so every call returns the same value, and its 16 ASCII characters give the 16-byte
     * IV that AES-CBC needs.
     */
    public static String generateEncryptionKey() {
        StringBuilder numbers = new StringBuilder("0");
        StringBuilder uppercase = new StringBuilder("A");
        StringBuilder lowercase = new StringBuilder("a");
        String key = "";

        for (int i = 49; i < 58; i++) {
            numbers.append(charFromCode(i));
        }

        for (int i = 66; i < 91; i++) {
            uppercase.append(charFromCode(i));
        }

        for (int i = 98; i < 123; i++) {
            lowercase.append(charFromCode(i));
        }

        String mixedValues = numbers + lowercase.toString() + uppercase;
        StringBuilder codes = new StringBuilder();

        for (int i = 0; i < mixedValues.length(); i++) {
            codes.append((Integer.valueOf(mixedValues.charAt(i))).toString());
        }

        key = codes.toString();
        key = android.util.Base64.encodeToString(key.getBytes(), Base64.DEFAULT);
        key = key.substring(0, 16);

        return key;
    }

    public static String charFromCode(int code) {
        return Character.toString((char)code);
    }

    public static String getTimeZoneId() {
        TimeZone tz = TimeZone.getDefault();
        if (tz != null) {
            return tz.getID();
        }else
            return "";
    }

    public static String getDeviceModel() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // If the model already begins with the manufacturer, case-sensitively, only the
        // capitalized model is used; otherwise the capitalized manufacturer is prefixed to the
        // unchanged model, so "acme" and "X1" give "Acme X1".
        if (model.startsWith(manufacturer)) {
            return capitalizeWords(model);
        }

        return capitalizeWords(manufacturer) + " " + model;
    }

    /**
     * Uppercases the first letter at the start or after whitespace; non-letters keep the pending
     * capital for the next letter, so "x 2b" becomes "X 2B". Null or empty input is returned
     * unchanged.
     */
    public static String capitalizeWords(String s) {
        if (TextUtils.isEmpty(s)) {
            return s;
        }

        char[] arr = s.toCharArray();
        boolean isSplitter = true;
        StringBuilder result = new StringBuilder();
        for (char c : arr) {
            if (isSplitter && Character.isLetter(c)) {
                result.append(Character.toUpperCase(c));
                isSplitter = false;
                continue;
            } else if (Character.isWhitespace(c)) {
                isSplitter = true;
            }

            result.append(c);
        }
        return result.toString();
    }

     /*
     *
     * 构建请求体，非明文时先AES加密
     *
     * */

    public static RequestBody buildEncryptedRequest(String userId, String unEncrypt, boolean clearText) {

        RequestBody requestBody = RequestBody.create(unEncrypt, JSON_MEDIA_TYPE);

        // Same wrapping as the end of buildAuthRequest: the user id is the passphrase, the
        // generated key is the IV, and a failed encryption leaves an empty body.
        if (!clearText) {
            String content = readRequestBody(requestBody);
            String aesEncrypt = AesCrypto.encryptAes(content, userId, generateEncryptionKey());
            requestBody = RequestBody.create(aesEncrypt, JSON_MEDIA_TYPE);

        }
        return requestBody;
    }

    /**
     * Returns null when the context is null, nothing is stored, or the stored text is not valid
     * JSON.
     */
    public static JSONObject getRegisterData(Context context) {
        if (context == null) {
            return null;
        }

        String data = PrefsStore.get(context, "register_data", "");
        if (!TextUtils.isEmpty(data)) {
            try {
                return new JSONObject(data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * With org.json, putting a null value removes the key, so a null id or null data leaves that
     * field out.
     */
    public static String buildRegisterPayload(String userId, JSONObject data) {
        JSONObject res = new JSONObject();
        try {
            res.put("user_id", userId);
            res.put("data", data);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        return res.toString();
    }

    public static String getRegisteredUserId(Context context) {
        if (context == null) {
            return "";
        }

        JSONObject data = getRegisterData(context);
        return data != null ? JsonUtils.getString(data, "user_id") : "";
    }
    /**
     * The text is stored without validation; a malformed value only shows up later as null from
     * getRegisterData.
     */
    public static void saveRegisterData(Context context, String data) {
        if (context == null) return;
        PrefsStore.put(context, "register_data", data);
    }

}
