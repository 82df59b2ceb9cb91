/*
 * Builds the encrypted JSON bodies for behavior uploads, online uploads and the token refresh.
 * Each builder produces a payload string. encrypted then AES-encrypts it with the configured app
 * secret and wraps the result in a DataPayload serialized by GsonUtils.
 */
package app.track;

import android.util.Base64;

import app.exception.InvalidCodeException;

import com.dorvero.lib_info.proto.behavior.BehaviorProto;
import com.dorvero.lib_info.proto.online.OnlineProto;
import com.dorvero.lib_track.TrackStorage;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Request bodies of the track API: JSON {"data": ...}, where data is the payload AES-encrypted
 * with the app secret (CryptoUtil). Protobuf payloads are Base64 text before encryption.
 */
public final class RequestBodyFactory {

    private static final MediaType JSON = MediaType.get("application/json; charset=UTF-8");

    public RequestBody buildBehaviorBody(BehaviorProto.BehaviorBody body) throws InvalidCodeException {
        // NO_WRAP keeps the Base64 text on one line, with no line breaks inside the encrypted
        // payload.
        return encrypted(Base64.encodeToString(body.toByteArray(), Base64.NO_WRAP));
    }

    public RequestBody buildOnlineBody(OnlineProto.OnlineBody body) throws InvalidCodeException {
        return encrypted(Base64.encodeToString(body.toByteArray(), Base64.NO_WRAP));
    }

    /**
     * Body of the token refresh: the app id and the stored refresh token.
     */
    public RequestBody buildRequestBody() throws InvalidCodeException {
        Map<String, String> params = new HashMap<>();
        // Both values are read when the body is built, so it carries whichever refresh token was
        // saved last.
        params.put("appId", TrackClient.getInstance().config.getAppId());
        params.put("refreshToken", TrackStorage.loadUser().refreshToken);
        return encrypted(GsonUtils.toJson(params));
    }

    private RequestBody encrypted(String payload) throws InvalidCodeException {
        String data = CryptoUtil.encryptAes(payload, TrackClient.getInstance().config.getAppSecret());
        return RequestBody.create(GsonUtils.toJson(new DataPayload(data)), JSON);
    }
}
