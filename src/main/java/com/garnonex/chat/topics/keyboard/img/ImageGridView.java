/*
 * Shows a four-column image picker: the first two cells open the album or camera on the host
 * publish activity, and the rest are the newest device images. The selection list is the shared
 * state. toggle edits it from taps and posts a copy on "photo", while two bus observers overwrite
 * or trim it from the publish page. Every change ends in notifyDataSetChanged, and getView rereads
 * the selection to draw each check mark, so the grid keeps no per-cell flags.
 */
package com.garnonex.chat.topics.keyboard.img;

import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.garnonex.chat.chat.utils.ImageLoaderUtils;
import com.garnonex.chat.topics.ui.activity.CirclePublishActivity;
import com.garnonex.chat.utils.LiveDataBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 发布话题键盘里的图片面板: 前两格打开相册和相机，后面是手机里最近的图片，点一下选中/取消(最多 MAX_SELECT 张)。
 * 选中的图片经 LiveDataBus "photo" 发给发布页；发布页从相册/相机选图后经 "phototupdate" 同步回来，
 * 删除图片经 "deltet" 同步。
 */
public class ImageGridView extends GridView {
    /**
     * Cap on the selection size, counting images synced in from the publish page as well as grid
     * taps.
     */
    private static final int MAX_SELECT = 6;
    private static final int RECENT_COUNT = 60;
    /**
     * Image i sits at position i + 2, after the two entry cells; for example, position 5 shows
     * recentPaths.get(3).
     */
    private static final int ENTRY_COUNT = 2;

    /**
     * Filled only by the constructor, newest first, so images added later appear only in a new
     * grid.
     */
    private final List<String> recentPaths = new ArrayList<>();
    /**
     * Kept in selection order and matched by path, not by object identity.
     */
    private final List<LocalMedia> selected = new ArrayList<>();
    private final BaseAdapter adapter;

    @SuppressWarnings("unchecked")
    public ImageGridView(Context context) {
        super(context);
        setNumColumns(4);
        // Loaded before the adapter is set, so the first layout already counts every image without
        // a separate notify.
        loadRecentImages();
        adapter = new ImageAdapter();
        setAdapter(adapter);
        // Without a lifecycle owner neither observer is registered, so updates from the publish
        // page are not applied.
        if (context instanceof LifecycleOwner) {
            LifecycleOwner owner = (LifecycleOwner) context;
            // The publish page's list replaces the whole selection; a null list just clears it.
            LiveDataBus.get().with("phototupdate", List.class).observe(owner, list -> {
                selected.clear();
                if (list != null) selected.addAll((List<LocalMedia>) list);
                adapter.notifyDataSetChanged();
            });
            LiveDataBus.get().with("deltet", LocalMedia.class).observe(owner, media -> {
                // Removal goes by path, and an unknown path changes nothing.
                if (media != null && indexOf(media.getPath()) >= 0) {
                    selected.remove(indexOf(media.getPath()));
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }

    private void loadRecentImages() {
        String[] columns = {MediaStore.Images.Media.DATA};
        try (Cursor cursor = getContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                columns, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            // The null check comes first so a failed query ends the loop, and the size check caps
            // reading at RECENT_COUNT rows.
            while (cursor != null && cursor.moveToNext() && recentPaths.size() < RECENT_COUNT) {
                recentPaths.add(cursor.getString(0));
            }
        } catch (Exception e) {
            // 没有读取存储的权限时只显示相册和相机入口
            e.printStackTrace();
        }
    }

    private int indexOf(String path) {
        for (int i = 0; i < selected.size(); i++) {
            // Null paths in the selection never match, and a miss returns -1.
            if (selected.get(i).getPath() != null && selected.get(i).getPath().equals(path)) return i;
        }
        return -1;
    }

    private void toggle(String path) {
        int index = indexOf(path);
        // A selected path is removed, and an unselected one is added only while fewer than
        // MAX_SELECT are chosen. With six chosen, tapping a seventh image returns early, so
        // nothing is redrawn or posted.
        if (index >= 0) {
            selected.remove(index);
        } else if (selected.size() < MAX_SELECT) {
            LocalMedia media = new LocalMedia();
            media.setPath(path);
            media.setPictureType(PictureMimeType.createImageType(path));
            media.setMimeType(PictureConfig.TYPE_IMAGE);
            selected.add(media);
        } else {
            return;
        }
        adapter.notifyDataSetChanged();
        // A copy is posted, so the receiver never shares the list this view keeps changing.
        LiveDataBus.get().with("photo").postValue(new ArrayList<>(selected));
    }

    private class ImageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // With no readable images this is 2, leaving only the entry cells.
            return ENTRY_COUNT + recentPaths.size();
        }

        @Override
        public Object getItem(int position) {
            return position < ENTRY_COUNT ? null : recentPaths.get(position - ENTRY_COUNT);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Context context = getContext();
            // Cells are built only below, so a recycled view is always this FrameLayout, with the
            // image at child 0 and the label at child 1.
            FrameLayout cell = (FrameLayout) convertView;
            if (cell == null) {
                cell = new FrameLayout(context);
                int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80,
                        context.getResources().getDisplayMetrics());
                cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
                ImageView image = new ImageView(context);
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                cell.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                TextView label = new TextView(context);
                label.setGravity(Gravity.CENTER);
                cell.addView(label, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
            }
            ImageView image = (ImageView) cell.getChildAt(0);
            TextView label = (TextView) cell.getChildAt(1);
            // Both branches set the text, colors and click listener, because a recycled cell may
            // have been the other kind.
            if (position < ENTRY_COUNT) {
                image.setImageDrawable(null);
                image.setBackgroundColor(Color.parseColor("#E0E0E0"));
                label.setText(position == 0 ? "相册" : "拍照");
                label.setTextColor(Color.parseColor("#333333"));
                label.setBackgroundColor(Color.TRANSPARENT);
                cell.setOnClickListener(v -> {
                    // Position 0 calls selectPics and position 1 calls startOpenCamera.
                    CirclePublishActivity activity = (CirclePublishActivity) getContext();
                    if (position == 0) activity.selectPics();
                    else activity.startOpenCamera();
                });
            } else {
                final String path = recentPaths.get(position - ENTRY_COUNT);
                ImageLoaderUtils.display(context, image, path);
                // Recomputed on every bind, so a notify after any selection change redraws the
                // overlay.
                boolean chosen = indexOf(path) >= 0;
                // 选中的图片盖一层半透明蓝色并显示 ✓
                label.setText(chosen ? "✓" : "");
                label.setTextColor(Color.WHITE);
                label.setBackgroundColor(chosen ? Color.parseColor("#663399FF") : Color.TRANSPARENT);
                cell.setOnClickListener(v -> toggle(path));
            }
            return cell;
        }
    }
}
