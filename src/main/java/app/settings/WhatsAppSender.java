package app.settings;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.net.URLEncoder;

/**
 * Opens WhatsApp on a chat with the number (with the country code, e.g. "55(11) 98765-4321"; only
 * its digits are sent) and the text filled in. Returns false when WhatsApp could not be opened.
 */
public final class WhatsAppSender {

    private WhatsAppSender() {
    }

    public static boolean send(String phone, String text, Activity activity) {
        try {
            // Non-digits are stripped, so "55(11) 98765-4321" is sent as 5511987654321, and the
            // text is URL-encoded so spaces and accents survive in the query.
            String url = "https://api.whatsapp.com/send?phone=" + phone.replaceAll("\\D", "") + "&text=" + URLEncoder.encode(text, "UTF-8");
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            activity.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
