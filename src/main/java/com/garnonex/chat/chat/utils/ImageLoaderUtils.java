/*
 * Static helpers that load images into views through the app's Glide API. Two shared option sets
 * drive most calls: options adds the default portrait as placeholder and error image, while
 * cusOpts has no placeholder. Both center-crop at high priority and cache all variants on disk.
 * Helpers that add a transform or an error image clone one of these first, so the shared instance
 * is left unchanged; others apply a set directly, build fresh options, or use none.
 */
package com.garnonex.chat.chat.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.garnonex.chat.GlideApp;
import com.garnonex.chat.R;
import com.garnonex.chat.chat.widget.floatball.utils.DensityUtil;
import com.garnonex.chat.chat.widget.transform.CornerTransform;
import com.garnonex.chat.chat.widget.transform.GlideCircleTransform;
import com.garnonex.chat.chat.widget.transform.GlideRoundTransform;
import com.garnonex.chat.chat.widget.transform.GrayscaleTransformation;

import java.io.ByteArrayOutputStream;
import java.io.File;

import static com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade;

public class ImageLoaderUtils {

    /**
     * 默认图片
     */
    public static RequestOptions options = new RequestOptions().centerCrop().placeholder(R.drawable.rc_default_portrait)
            .error(R.drawable.rc_default_portrait)
            .priority(Priority.HIGH)
            .diskCacheStrategy(DiskCacheStrategy.ALL);

    /**
     * 加载普通的网络地址设置
     */
    public static RequestOptions cusOpts = new RequestOptions().centerCrop()
            .priority(Priority.HIGH)
            .diskCacheStrategy(DiskCacheStrategy.ALL);


    public static void display(Context context, ImageView view,String path){
        if (view == null) {
            throw new IllegalArgumentException("argument error");
        }
        // The clone keeps the error drawable local to this call, so cusOpts gains no error image.
        RequestOptions errorOpts = cusOpts.clone().error(R.drawable.rc_image_error);
        // withCrossFade(2000) fades the new image in over 2000 ms.
        GlideApp
                .with(context)
                .load(path)
                .apply(errorOpts)
                .transition(withCrossFade(2000))
                .into(view);

    }
    /**
     * Loads a drawable resource and skips the load when the view already carries the same tag
     * under R.id.imageid.
     */
    public static void display(final ImageView imageView, Context context, Integer resId,final String tag) {
        if (imageView == null) {
            throw new IllegalArgumentException("argument error");
        }
        // The tag is written only once a load finishes, so two calls made before the first
        // completes both start a request.
        if (imageView.getTag(R.id.imageid)!=null){
            if (tag.equals((String) imageView.getTag(R.id.imageid))){
                return;
            }
        }
        // A SimpleTarget is not tied to the view, so a later Glide load into the same view does
        // not cancel this one.
        GlideApp
                .with(context)
                .asDrawable()
                .load(resId)
                .fitCenter()
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable drawable, Transition<? super Drawable> transition) {
                        // Recording the tag here marks which resource the view now shows, which
                        // the check above uses on the next call.
                        imageView.setTag(R.id.imageid,tag);
                        // mutate() gives the drawable its own state, so later changes to it do not
                        // spread to other drawables loaded from the same resource.
                        drawable.getCurrent().mutate();
                        imageView.setImageDrawable(drawable);
                    }
                });
    }
    /**
     * Dims a drawable resource; the effect comes only from the alpha set in the callback, and no
     * color transform is applied.
     */
    public static void displayGrayscale(Context context, final ImageView imageView, Integer resId,final String tag) {
        if (imageView == null) {
            throw new IllegalArgumentException("argument error");
        }
        GlideApp
                .with(context)
                .asDrawable()
                .fitCenter()
                .load(resId)
                .into(new DrawableImageViewTarget(imageView) {
                    @Override
                    public void onResourceReady(Drawable drawable, Transition<? super Drawable> transition) {
                        imageView.setTag(R.id.imageid,tag);
                        // Alpha 133 of 255 leaves the image about 52% opaque; mutate() keeps that
                        // alpha off other drawables sharing the resource's state.
                        drawable.getCurrent().mutate().setAlpha(133);
                        imageView.setImageDrawable(drawable);
                    }
                });
    }

    public static void display(Context context, ImageView view, Uri uri) {
        if (view == null) {
            throw new IllegalArgumentException("argument error");
        }
        // override(720, 500) has Glide decode for a 720 x 500 px target instead of the view's
        // measured size, with a two-second crossfade.
        GlideApp
                .with(context)
                .load(uri)
                .apply(cusOpts)
                .centerCrop()
                .override(720,500)
                .transition(withCrossFade(2000))
                .into(view);
    }

    /**
     * Re-encodes the bitmap to PNG bytes and loads those, so the shared options apply to it. PNG
     * is lossless, so the quality value 100 has no effect.
     */
    public static void display(Context context, ImageView view, Bitmap bitmap) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] bytes = baos.toByteArray();
         options.centerCrop();
        GlideApp
                .with(context)
                .load(bytes)
                .apply(options)
                .into(view);
    }

    /**
     * Decodes to a Bitmap and hands it to the caller's target, which decides where it goes;
     * nothing is bound to a view here.
     */
    public static void display(Context context, String url, SimpleTarget<Bitmap> target) {
        if (target == null) {
            throw new IllegalArgumentException("argument error");
        }
        GlideApp.with(context)
                .asBitmap()
                .load(url)
                .apply(options)
                .into(target);
    }

    /**
     * Loads a local file with the default-portrait options and a two-second crossfade.
     */
    public static void display(Context context, ImageView view, File file) {
        if (view == null) {
            throw new IllegalArgumentException("argument error");
        }
        GlideApp
                .with(context)
                .load(file)
                .apply(options)
                .transition(withCrossFade(2000))
                .into(view);
    }

    public static void displaySmallPhoto(Context context, ImageView view, String uri) {
        if (view == null) {
            throw new IllegalArgumentException("argument error");
        }
        // thumbnail(0.5f) runs a second request at half the target size and shows it until the
        // full image arrives.
        GlideApp
                .with(context)
                .asBitmap()
                .load(uri)
                .apply(options)
                .thumbnail(0.5f)
                .into(view);
    }

    public static void displayBigPhoto(Context context, ImageView view, String uri) {
        if (view == null) {
            throw new IllegalArgumentException("argument error");
        }
        // PREFER_ARGB_8888 decodes at 4 bytes per pixel, so a 1000 x 1000 photo takes about 4 MB
        // in memory.
        options.format(DecodeFormat.PREFER_ARGB_8888);
        GlideApp
                .with(context)
                .asBitmap()
                .load(uri)
                .apply(options)
                .into(view);
    }

    /**
     * Loads a drawable resource id with the default options and Glide's default crossfade
     * duration.
     */
    public static void display(Context context, ImageView view, int drawable) {
        if (view == null) {
            throw new IllegalArgumentException("argument error");
        }
        GlideApp
                .with(context)
                .load(drawable)
                .apply(options)
                .transition(withCrossFade())
                .into(view);
    }

    /**
     * asGif decodes the resource as an animated GIF; no shared options are applied.
     */
    public static void displayGif(Context context, ImageView view, int drawable) {
        if (view == null) {
            throw new IllegalArgumentException("argument error");
        }
        GlideApp
                .with(context)
                .asGif()
                .load(drawable)
                .into(view);
    }

    /**
     * The result goes to a target bound to the view, and the drawable is set on it by hand when ready.
     */
    public static void displayCircle(final Context context, final ImageView imageView, String url) {
        if (imageView == null) {
            throw new IllegalArgumentException("argument error");
        }
        GlideApp
                .with(context)
                .load(url)
                .apply(cusOpts)
                .transform(new GlideCircleTransform())
                .into(new DrawableImageViewTarget(imageView) {
                    @Override
                    public void onResourceReady(Drawable drawable, Transition<? super Drawable> transition) {
                        // Overriding the target's default means no transition runs when the image
                        // arrives.
                        imageView.setImageDrawable(drawable);
                    }
                });
    }

    /**
     * No transform is added here, so the drawable is only center-cropped by cusOpts. Its
     * SimpleTarget is not bound to the view's request.
     */
    public static void displayCircle(final Context context, final ImageView imageView, Drawable drawable) {
        if (imageView == null) {
            throw new IllegalArgumentException("argument error");
        }
        GlideApp
                .with(context)
                .load(drawable)
                .apply(cusOpts)
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable drawable, Transition<? super Drawable> transition) {
                        imageView.setImageDrawable(drawable);
                    }
                });
    }

    public static void displayCircleHead(Context context, ImageView view, String url) {
        if (view == null) {
            throw new IllegalArgumentException("argument error");
        }
        // Cloning options keeps the circle transform out of the shared set while keeping its
        // default-portrait placeholder and error image.
        RequestOptions circleOpts = options.clone().transform(new GlideCircleTransform());
        GlideApp
                .with(context)
                .load(url)
                .apply(circleOpts)
                .into(view);
    }



    /**
     * Grayscale counterpart of displayNormal; the clone leaves the shared options untouched.
     */
    public static void displayGray(Context context, ImageView view, String url) {
        if (view == null) {
            throw new IllegalArgumentException("argument error");
        }
        RequestOptions grayOpts = options.clone().transform(new GrayscaleTransformation());
        GlideApp
                .with(context)
                .load(url)
                .apply(grayOpts)
                .into(view);
    }
    /**
     * Plain URL load with the default-portrait options.
     */
    public static void displayNormal(Context context, ImageView view, String url) {
        if (view == null) {
            throw new IllegalArgumentException("argument error");
        }
        GlideApp
                .with(context)
                .load(url)
                .apply(options)
                .into(view);
    }
    public static void displayCircle(Context context, ImageView view, int drawable) {
        if (view == null) {
            throw new IllegalArgumentException("argument error");
        }
        // The clone comes from cusOpts, so the circle-cropped resource gets no placeholder.
        RequestOptions circleOpts = cusOpts.clone().transform(new GlideCircleTransform());
        GlideApp
                .with(context)
                .load(drawable)
                .apply(circleOpts)
                .into(view);
    }

    public static void displayCircle(Context context, ImageView view, Uri uri) {
        if (view == null) {
            throw new IllegalArgumentException("argument error");
        }
        // Same as the resource overload, with a Uri as source and no placeholder.
        RequestOptions circleOpts = cusOpts.clone().transform(new GlideCircleTransform());
        GlideApp
                .with(context)
                .load(uri)
                .apply(circleOpts)
                .into(view);
    }

    public static void displayRound(Context context, ImageView view, String url) {
        if (view == null) {
            throw new IllegalArgumentException("argument error");
        }
        // Rounded corners through GlideRoundTransform, with the default portrait as placeholder
        // and error image.
        RequestOptions roundOpts = options.clone().transform(new GlideRoundTransform(context));
        GlideApp
                .with(context)
                .load(url)
                .apply(roundOpts)
                .into(view);

    }

    public static void displayRound(Context context, ImageView view, String url, int defaultResId) {
        if (view == null) {
            throw new IllegalArgumentException("argument error");
        }
        // The caller's resource replaces both placeholder and error image; starting from cusOpts
        // means no default portrait is mixed in.
        RequestOptions roundOpts = cusOpts.clone().transform(new GlideRoundTransform(context)).placeholder(defaultResId).error(defaultResId);
        GlideApp
                .with(context)
                .load(url)
                .apply(roundOpts)
                .into(view);
    }

    public static void displayRoundBigImage(Context context, ImageView view, String url) {
        if (view == null) {
            throw new IllegalArgumentException("argument error");
        }
        // Fresh options per call give high priority, an error image and full disk caching, with
        // center crop set on the builder; there is no placeholder and no rounding transform.
        GlideApp
                .with(context)
                .load(url)
                .centerCrop()
                .apply(new RequestOptions().priority(Priority.HIGH).error(R.drawable.rc_image_error).diskCacheStrategy(DiskCacheStrategy.ALL))
                .into(view);
    }


    public static void displayRoundBigImage(Context context, ImageView view, String url, boolean isGray) {
        if (view == null) {
            throw new IllegalArgumentException("argument error");
        }
        // Fresh options per call give center crop, an error image, full disk caching and a
        // grayscale transform, with no placeholder.
        GlideApp
                .with(context)
                .load(url)
                .apply(new RequestOptions().centerCrop().priority(Priority.HIGH).error(R.drawable.rc_image_error).diskCacheStrategy(DiskCacheStrategy.ALL).transform(new GrayscaleTransformation()))
                .into(view);

    }


    public static void displayRound(Context context, String url, ImageView imageview) {
        if (imageview == null) {
            throw new IllegalArgumentException("argument error");
        }
        // Only priority and the round transform are set, so placeholder, error image and disk
        // cache strategy stay at Glide's defaults.
        GlideApp
                .with(context)
                .load(url)
                .apply(new RequestOptions().priority(Priority.HIGH).transform(new GlideRoundTransform(context, 50)))
                .into(imageview);
    }


    public static void displayRoundCorner(Context context, ImageView view, String url) {
        if (view == null) {
            throw new IllegalArgumentException("argument error");
        }
        // The corner radius is 5 dp converted to pixels by DensityUtil.dip2px, and the clone comes
        // from cusOpts, so no placeholder is shown.
        CornerTransform transformation = new CornerTransform(context, DensityUtil.dip2px(context, 5));
        transformation.setExceptCorner(false, false, true, true);
        RequestOptions cornerOpts = cusOpts.clone().transform(transformation);
        GlideApp
                .with(context)
                .load(url)
                .apply(cornerOpts)
                .into(view);

    }

    public static void displayRound(Context context, ImageView view, Uri url) {
        if (view == null) {
            throw new IllegalArgumentException("argument error");
        }
        GlideApp
                .with(context)
                .load(url)
                .apply(options)
                .transform(new GlideRoundTransform(context))
                .into(view);
    }

    public static void displayRound(Context context, ImageView view, Drawable url) {
        if (view == null) {
            throw new IllegalArgumentException("argument error");
        }
        GlideApp
                .with(context)
                .load(url)
                .apply(options)
                .transform(new GlideRoundTransform(context))
                .into(view);
    }

    public static void displayRound(Context context, ImageView view, int drawable) {
        if (view == null) {
            throw new IllegalArgumentException("argument error");
        }

        // RequestOptions.circleCropTransform crops to a circle rather than using
        // GlideRoundTransform, and no placeholder or error image is set.
        GlideApp
                .with(context)
                .load(drawable)
                .apply(RequestOptions.circleCropTransform())
                .into(view);
    }


}
