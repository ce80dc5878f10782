/*
 * Lists the saved CCTV cameras from User.shared as rows, each showing a screenshot, an icon with a
 * name, and a last-access time. Tapping a row opens a bottom sheet with four actions: view the
 * camera, change its icon, rename it, or remove it. Every edit changes a CameraInfo in the
 * adapter's own list, or the list itself, and then saves the whole list with saveCctvList. The
 * activity is held weakly and is checked before any dialog is built. Rows are redrawn only when
 * loadCameras runs, because that is the only place notifyDataSetChanged is called.
 */
package com.priretia.babymonitor.frontend;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.priretia.babymonitor.AppUtils;
import com.priretia.babymonitor.CameraInfo;
import com.priretia.babymonitor.R;
import com.priretia.babymonitor.User;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.vanniktech.emoji.EmojiEditText;
import com.vanniktech.emoji.EmojiPopup;
import com.vanniktech.emoji.EmojiTextView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

class CctvCameraAdapter extends RecyclerView.Adapter<CctvCameraAdapter.CctvCameraViewHolder> {

    /**
     * Held weakly so that the adapter does not keep the activity alive; handlers return early once
     * get() yields null.
     */
    private WeakReference<Activity> activityRef;
    /**
     * Starts empty and is replaced by loadCameras in the constructor.
     */
    private ArrayList<CameraInfo> cameras = new ArrayList<>();

    CctvCameraAdapter(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
        // Loading here gives getItemCount the right size before the list is first laid out.
        loadCameras();
    }

    @Override
    public int getItemCount() {
        return cameras.size();
    }

    @Override
    public void onBindViewHolder(@NonNull CctvCameraViewHolder viewHolder, int index) {
        // A failure while binding one row is logged, and the remaining fields of that row are not
        // updated for this bind.
        try {
            CameraInfo camera = cameras.get(index);

            // A screenshot is shown only when its file exists. Otherwise the image view is
            // cleared, so a recycled row shows no other camera's screenshot.
            File file = new File(camera.getScreenshotPath());
            if (file.exists()) {
                Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
                viewHolder.screenshot.setImageBitmap(bitmap);
            } else {
                viewHolder.screenshot.setImageDrawable(null);
            }

            // An icon "X" and the name "Kitchen" give the label "X Kitchen".
            String iconName = camera.icon + " " + camera.name;
            viewHolder.iconNameText.setText(iconName);

            // timestamp is read as milliseconds since the epoch and shown in the device's
            // default time zone. For example, 0 shows as 1970-01-01 00:00:00 in UTC.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = new Date(camera.timestamp);
            String lastAccess = format.format(date);
            viewHolder.lastAccessText.setText(lastAccess);
        }
        catch (Exception e) {
            AppUtils.logException(e);
        }
    }

    @NonNull
    @Override
    public CctvCameraViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // The parent supplies layout params, and attachToRoot is false because RecyclerView
        // attaches the row itself.
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_cctv_camera, viewGroup, false);
        return new CctvCameraViewHolder(itemView);
    }

    /**
     * Replaces the list with the saved one and redraws every row; call it after edits that should
     * show in the list.
     */
    void loadCameras() {
        cameras = User.shared.getSavedCctvList();
        notifyDataSetChanged();
    }

    /**
     * An inner class, so handlers can read the adapter's cameras and activityRef directly.
     */
    class CctvCameraViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.cctv_camera_screenshot) ImageView screenshot;
        @BindView(R.id.cctv_camera_icon_name) EmojiTextView iconNameText;
        @BindView(R.id.cctv_camera_last_access_text) TextView lastAccessText;

        @BindView(R.id.emojiEditText)
        EmojiEditText emojiEditText;

        CctvCameraViewHolder(final View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        /**
         * Does nothing when no view has focus; otherwise it hides the keyboard from that view's
         * window and clears its focus.
         */
        void hideKeyboard(Activity activity) {
            //Find the currently focused view, so we can grab the correct window token from it.
            View view = activity.getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                view.clearFocus();
            }
        }

        @OnClick(R.id.cctv_camera_container)
        void onClickPeer() {
            try {
                // getAdapterPosition is -1 when the row has no current position, and the size
                // check rejects stale positions; with 3 cameras, index 3 fails because 3 + 1 > 3.
                int index = getAdapterPosition();
                if (index == -1 || index + 1 > cameras.size()) {
                    return;
                }
                // Captured as final, so all four actions act on this CameraInfo object even if
                // list positions change while the sheet is open.
                final CameraInfo camera = cameras.get(index);

                final Activity activity = activityRef.get();
                if (activity == null) {
                    return;
                }

                // Inflated with no parent, because the bottom sheet becomes its container.
                View view = View.inflate(activity, R.layout.alert_connect_camera, null);
                if (view == null) {
                    return;
                }

                final BottomSheetDialog dialog = new BottomSheetDialog(activity);
                dialog.setContentView(view);

                ImageView cameraBackground = view.findViewById(R.id.view_camera_now_background);
                File file = new File(camera.getScreenshotPath());
                // When the screenshot is missing, the sheet keeps the layout's own background
                // image.
                if (file.exists()) {
                    Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
                    cameraBackground.setImageBitmap(bitmap);
                }
                EmojiTextView iconName = view.findViewById(R.id.cctv_camera_icon_name);
                iconName.setText(camera.icon + " " + camera.name);

                view.findViewById(R.id.view_camera_now_layout).setOnClickListener(v -> {
                    try {
                        // Each action dismisses the sheet first, so only one follow-up dialog or
                        // popup is on screen.
                        dialog.dismiss();

                        // Viewing is delegated through a local broadcast that carries
                        // buildLink(false) under the extra "url"; this adapter does not open the
                        // camera itself.
                        Intent intent = new Intent("com.priretia.babymonitor.ATTEMPT_TO_VIEW_CCTV");
                        intent.putExtra("url", camera.buildLink(false));

                        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
                    }
                    catch (Exception e) {
                        AppUtils.logException(e);
                    }
                });

                view.findViewById(R.id.edit_camera_icon_layout).setOnClickListener(v -> {
                    try {
                        dialog.dismiss();

                        // The popup is rooted at the activity's content view, so it can overlay
                        // the whole screen rather than only the row.
                        EmojiPopup.Builder popupBuilder = EmojiPopup.Builder.fromRootView(activity.findViewById(android.R.id.content));
                        popupBuilder.setOnEmojiClickListener((imageView, emoji) -> {
                            hideKeyboard(activity);
                            // The chosen emoji's unicode string becomes the icon, and the full
                            // list is saved with it; the row is not redrawn here.
                            camera.icon = emoji.getUnicode();
                            User.shared.saveCctvList(activity, cameras);
                            emojiEditText.setText("");
                        });
                        // build attaches the popup to this row's emojiEditText. The keyboard
                        // toggle and the popup toggle run together so that the emoji panel opens
                        // along with the input.
                        EmojiPopup emojiPopup = popupBuilder.build(emojiEditText);
                        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
                        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                        emojiPopup.toggle();
                    }
                    catch (Exception e) {
                        AppUtils.logException(e);
                    }
                });

                view.findViewById(R.id.edit_camera_name_layout).setOnClickListener(v -> {
                    try {
                        dialog.dismiss();

                        final EditText editText = new EditText(activity);
                        editText.setTextColor(ContextCompat.getColor(activity, R.color.black));
                        editText.setText(camera.name);
                        editText.setSingleLine(true);
                        InputFilter[] filterArray = new InputFilter[1];
                        // Caps a typed name at 255 characters.
                        filterArray[0] = new InputFilter.LengthFilter(255);
                        editText.setFilters(filterArray);

                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.MATCH_PARENT,
                                FrameLayout.LayoutParams.WRAP_CONTENT
                        );
                        // 20 dp margins on each side, converted to pixels; they take effect
                        // because the EditText sits inside a FrameLayout.
                        params.setMargins(AppUtils.dpToPx(20f), 0, AppUtils.dpToPx(20f), 0);
                        editText.setLayoutParams(params);

                        FrameLayout container = new FrameLayout(activity);
                        container.addView(editText);

                        AlertDialog.Builder alert = new AlertDialog.Builder(activity, R.style.MyDialogTheme);
                        alert.setTitle(R.string.name_this_camera);
                        alert.setMessage(R.string.eg_living_room);
                        alert.setView(container);
                        alert.setPositiveButton(android.R.string.ok, (dialog1, which) -> {
                            // Trimming means a blank entry is ignored; for example, "  " becomes
                            // "" and leaves the name unchanged, while " Nursery " is saved as
                            // "Nursery".
                            String name = editText.getText().toString().trim();
                            if (!name.equals("")) {
                                hideKeyboard(activity);
                                camera.name = name;
                                User.shared.saveCctvList(activity, cameras);
                            }
                        });
                        alert.setNegativeButton(android.R.string.cancel, null);
                        alert.show();
                    }
                    catch (Exception e) {
                        AppUtils.logException(e);
                    }
                });

                view.findViewById(R.id.remove_camera_layout).setOnClickListener(v -> {
                    try {
                        dialog.dismiss();

                        AlertDialog.Builder alert = new AlertDialog.Builder(activity, R.style.MyDialogTheme);
                        alert.setTitle(R.string.remove_this_camera);
                        alert.setPositiveButton(android.R.string.ok, (dialog1, which) -> {
                            // Removes the first element equal to camera by equals, not by row
                            // position, and then saves the shortened list.
                            cameras.remove(camera);
                            User.shared.saveCctvList(activity, cameras);
                        });
                        alert.setNegativeButton(android.R.string.cancel, null);
                        alert.show();
                    }
                    catch (Exception e) {
                        AppUtils.logException(e);
                    }
                });

                // Shown only after all four actions are wired, so no tap can reach an unwired row.
                dialog.show();
            }
            catch (Exception e) {
                AppUtils.logException(e);
            }
        }
    }
}
