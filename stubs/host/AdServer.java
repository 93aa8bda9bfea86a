package host;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the ad server, which is not rebuilt here: its feed of app and game entries (name,
 * thumb, link) is adfeed/feed.json, shipped as an asset beside the icons that a run serves.
 */
public class AdServer {

    public static JSONObject feed(Context context) {
        try (InputStream in = context.getAssets().open("feed.json")) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
