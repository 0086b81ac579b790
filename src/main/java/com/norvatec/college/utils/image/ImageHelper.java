/*
 * Fluent builder that loads either a URL or a local resource into an ImageView through the app's
 * Glide request API. The static load methods create it, each setter only records a field and
 * returns the same builder, and into reads every field once to build and start one request, so all
 * setters must come before into. into also rewrites url and placeholderText in place, so the
 * builder's fields differ after the call.
 */
package com.norvatec.college.utils.image;

import android.graphics.drawable.Drawable;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

public class ImageHelper {
    /**
     * crop and fit are separate fields, so CROP_CIRCLE and FIT_CENTER sharing the value 2 never
     * collide; -1 in crop or fit means no choice was made.
     */
    private static final int CROP_ROUND = 1;
    private static final int CROP_CIRCLE = 2;
    private static final int FIT_CENTER = 2;
    private static final int FIT_CENTER_CROP = 1;
    private String url;
    private OnCompleteListener listener;
    /**
     * Sentinels: resId -1 means no resource, placeholderResId 0 means none set, remoteSize -1
     * means no server-side resize.
     */
    private int resId = -1;
    private int placeholderResId = 0;
    private int remoteSize = -1;
    private boolean noPlaceholder = false;
    private int crop = -1;
    private int fit = -1;
    private int roundRadius = -1;
    private Drawable placeholderDrawable;
    private String placeholderText;

    private ImageHelper(String url) {
        this.url = url;
    }

    private ImageHelper(int resId) {
        this.resId = resId;
    }

    public static ImageHelper load(String url) {
        return new ImageHelper(url);
    }

    public static ImageHelper load(int resId) {
        return new ImageHelper(resId);
    }

    public ImageHelper remoteSize(int imageSize) {
        this.remoteSize = imageSize;
        return this;
    }

    public ImageHelper placeholder(@IdRes int placeholderResId) {
        this.placeholderResId = placeholderResId;
        return this;
    }

    public ImageHelper placeholder(Drawable drawable) {
        this.placeholderDrawable = drawable;
        return this;
    }

    public ImageHelper noPlaceholder() {
        this.noPlaceholder = true;
        return this;
    }

    /**
     * Only the last character of the trimmed text is drawn; see into.
     */
    public ImageHelper placeholder(String text) {
        this.placeholderText = text;
        return this;
    }

    /**
     * Sets the radius and selects the rounded crop; a later circleCrop call replaces it, since
     * both write crop.
     */
    public ImageHelper roundedCorners(int roundingRadius) {
        this.roundRadius = roundingRadius;
        this.crop = CROP_ROUND;
        return this;
    }

    public ImageHelper circleCrop() {
        this.crop = CROP_CIRCLE;
        return this;
    }

    public ImageHelper fitCenter() {
        this.fit = FIT_CENTER;
        return this;
    }

    public ImageHelper centerCrop() {
        this.fit = FIT_CENTER_CROP;
        return this;
    }

    public ImageHelper listener(OnCompleteListener listener) {
        this.listener = listener;
        return this;
    }

    public void into(ImageView imageView) {
        GlideRequest<Drawable> request;
        // An empty string is turned into null so the resource branch below can be taken.
        if (TextUtils.isEmpty(url)) {
            url = null;
        } else if (url.startsWith("http") && this.remoteSize > 20 && !url.contains("?")) {
            url = String.format("%s?imageView2/2/w/%d", url, this.remoteSize);
        }

        // The resource is loaded only when no usable URL remains; with both unset, load receives a
        // null url.
        if (resId != -1 && url == null) {
            request = GlideApp.with(imageView.getContext()).load(resId);
        } else {
            request = GlideApp.with(imageView.getContext()).load(url);
        }
        RequestOptions options = new GlideOptions();
        request.apply(options);
        // Placeholder precedence: drawable, then text, then resource id, then the default gray
        // image.
        if (!noPlaceholder) {

            if (placeholderDrawable != null) {
                request.placeholder(placeholderDrawable);
            } else if (!TextUtils.isEmpty(placeholderText)) {
                ColorGenerator generator = ColorGenerator.MATERIAL; // or use DEFAULT
                // The color is picked from the untrimmed text, before the trim below, so leading
                // or trailing spaces can change it.
                int color = generator.getColor(placeholderText);
                placeholderText = placeholderText.trim();
                // Font scales with the view's layout width at 24 per 70 pixels using integer
                // division; a width of 140 gives 48. The view must already have layout params.
                int fontSize = imageView.getLayoutParams().width * 24 / 70;
                if (placeholderText.length() > 1) {
                    // Keeps only the last character, e.g. "abc" becomes "c".
                    placeholderText = placeholderText.substring(placeholderText.length() - 1, placeholderText.length());
                }
                TextDrawable drawable = TextDrawable.builder()
                        .beginConfig()
                        // 24 图标内存字体 大小 //根据 70 图标
                        .fontSize(fontSize)
                        .endConfig()
                        .buildRound(placeholderText, color);
                request.placeholder(drawable);
            } else if (placeholderResId != 0) {
                request.placeholder(placeholderResId);
            } else {
                request.placeholder(com.norvatec.college.R.drawable.image_default_gray);
            }
        }

        // Listener exceptions are swallowed so they never break the load, and returning false lets
        // Glide go on to update the target itself.
        request.listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                try {
                    if (listener != null) {
                        listener.onComplete(false);
                    }
                } catch (Exception e1) {
                }
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                try {
                    if (listener != null) {
                        listener.onComplete(false);
                    }
                } catch (Exception e) {
                }
                return false;
            }
        });

        // Fit is applied first: fitCenter gives FitCenter, and any other value, including unset,
        // gives CenterCrop.
        switch (fit) {
            case FIT_CENTER:
                request.transform(new FitCenter());
                break;
            default:
                request.transform(new CenterCrop());
                break;
        }

        // Crop follows the fit transform; with crop unset no extra transform is requested.
        switch (crop) {
            case CROP_CIRCLE:
                request.transform(new CircleCrop());
                break;
            case CROP_ROUND:
                request.transform(new GlideRoundTransform(roundRadius));
                break;
        }
        request.into(imageView);
    }


    /**
     * Called once the request finishes, from both the failure and the success callback in into.
     */
    public interface OnCompleteListener {
        void onComplete(boolean isFromMemoryCache);
    }

}
