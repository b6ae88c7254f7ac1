package com.selrivik.video.videotoaudio;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.view.menu.MenuPopupHelper;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import es.dmoral.toasty.Toasty;

import java.io.File;
import java.util.List;

/**
 * Binds FileInfoModel rows, each with a popup offering share and delete. Row taps go to the
 * listener set through setMyClick.
 */
public class RecyclerviewFileInfoAdapter extends RecyclerView.Adapter<RecyclerviewFileInfoAdapter.FileInfoViewHolder> {

    /**
     * Static, so the listener passed to setMyClick most recently is used by every adapter instance.
     * setMyClick must be called before any row is tapped.
     */
    private static MyClick myClick;
    Context c;
    private List<FileInfoModel> list;

    public RecyclerviewFileInfoAdapter(Context c, List<FileInfoModel> list) {
        this.c = c;
        this.list = list;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @NonNull
    @Override
    public FileInfoViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return new FileInfoViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.audio_info_recyclerview_layout, viewGroup, false));
    }


    @Override
    public void onBindViewHolder(@NonNull final FileInfoViewHolder holder, final int position) {
        final FileInfoModel model = list.get(position);
        holder.fileName.setText(model.getFileName());
        holder.filesize.setText(model.getFileSize());
        holder.fileDuration.setText(model.getDuration());

        holder.img_opt_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            @SuppressLint("RestrictedApi")
            public void onClick(View v) {
                // The themed wrapper makes the popup use R.style.PopupMenu.
                final Context wrapper = new ContextThemeWrapper(c, R.style.PopupMenu);

                final PopupMenu popup = new PopupMenu(wrapper, v);

                popup.getMenuInflater().inflate(R.menu.popup_menu, popup.getMenu());

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.menu_share:
                                Uri uri = FileProvider.getUriForFile(c, c.getResources().getString(R.string.file_provider_authority), new File(model.getFilePath()));
                                Intent share = new Intent(Intent.ACTION_SEND);
                                share.setType("audio/*");
                                share.putExtra(Intent.EXTRA_STREAM, uri);
                                c.startActivity(Intent.createChooser(share, "Share this audio"));
                                return true;
                            case R.id.menu_delete:
                                new MaterialDialog.Builder(c)
                                        .title("Confirm Delete")
                                        .content("Are you sure you want to delete this video?")
                                        .positiveText("OK")
                                        .negativeText("Cancel")
                                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                // Order: delete through the FileProvider URI, drop
                                                // the row and redraw, clear any media store entry,
                                                // then delete the file itself.
                                                File file = new File(model.getFilePath());
                                                Uri uri = FileProvider.getUriForFile(c, c.getResources().getString(R.string.file_provider_authority), file);
                                                c.getContentResolver().delete(uri, null, null);
                                                list.remove(position);
                                                notifyDataSetChanged();
                                                refreshStorageAfterDelete(c, file.getAbsolutePath());
                                                file.delete();
                                                popup.dismiss();
                                                Toasty.success(c, "File Deleted!", Toast.LENGTH_SHORT, true).show();
                                                dialog.dismiss();

                                            }
                                        })
                                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                dialog.dismiss();

                                            }
                                        }).show();
                                return true;
                            default:
                                return false;
                        }
                    }
                });

                // MenuPopupHelper wraps the popup's own menu because icon forcing is available
                // only there. It is a restricted API, hence the suppress annotations.
                MenuBuilder menuBuilder =(MenuBuilder) popup.getMenu();
                @SuppressLint("RestrictedApi") MenuPopupHelper optionsMenu = new MenuPopupHelper(wrapper, menuBuilder, v);
                optionsMenu.setForceShowIcon(true);
                optionsMenu.setGravity(Gravity.END);

// Show the popup menu.
                optionsMenu.show();
            }
        });
    }
    /**
     * Looks the path up in the MediaStore audio table. If a row matches, a scan is broadcast for
     * its content URI and that row is deleted. With no match, only the cursor is closed.
     */
    private void refreshStorageAfterDelete(Context context, String path) {
        String columns[] = {BaseColumns._ID};
        Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        String sel = MediaStore.Audio.Media.DATA + " = ?";
        String args[] = {path};
        ContentResolver cr = c.getContentResolver();
        Cursor cursor = cr.query(uri, columns, sel, args, null);
        if (cursor.moveToFirst()) {
            long id = cursor.getLong(cursor.getColumnIndexOrThrow(BaseColumns._ID));
            uri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id);

            // Notify the media scanner, then remove the media store entry
            Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            scanIntent.setData(uri);
            context.sendBroadcast(scanIntent);

            cr.delete(uri, null, null);
        }
        cursor.close();
    }

    public class FileInfoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView fileName,filesize,fileDuration;
        ImageButton img_opt_btn;

        private FileInfoViewHolder(View itemView) {
            super(itemView);
            fileName = itemView.findViewById(R.id.audioTitleView);
            filesize = itemView.findViewById(R.id.audioSizeNew);
            fileDuration = itemView.findViewById(R.id.audioDuration);
            img_opt_btn =itemView.findViewById(R.id.popup_menu);
            itemView.setOnClickListener(this);

        }


        @Override
        public void onClick(View view) {
            // Uses the row's current position at tap time, which can differ from the one it was
            // bound with.
            myClick.myOnClick(getAdapterPosition(), view);
        }
    }

    /**
     * Replaces the static listener for every adapter instance, not just this one.
     */
    public void setMyClick(MyClick myClick) {
        RecyclerviewFileInfoAdapter.myClick = myClick;
    }
    public interface MyClick {
        void myOnClick(int pos, View v);
    }
}
