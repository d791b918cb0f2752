/*
 * Glide target that receives the logo bitmap for the main screen, showing it in the logo icon and
 * caching it in the shared settings; on failure the bundled default logo is shown and the cached
 * bitmap is cleared to null.
 */
package app.listeners;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import app.settings.AppSettings;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.mellatra.meulavajato.R;
import com.mellatra.meulavajato.activity.ActivityPrincipal;

public final class LogoCarregadoTarget extends SimpleTarget<Bitmap> {
    public final ActivityPrincipal activity;

    public LogoCarregadoTarget(ActivityPrincipal activity) {
        this.activity = activity;
    }

        
        @Override
public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
            AppSettings.logotipoBitmap = resource;
            activity.caixaLogoIcon.setImageBitmap(resource);
        }

        @Override
public void onLoadFailed(Drawable errorDrawable) {
            activity.caixaLogoIcon.setImageResource(R.drawable.park_logo_meu_lava_jato_oficial);
            AppSettings.logotipoBitmap = null;
        }

        /**
         * Nothing is done while loading, so the icon keeps its current image.
         */
        @Override
public void onLoadStarted(Drawable placeholder) {
        }
    }
