/*
 * Lists a folder's entries, picking a row kind for each. Folders and files get their own layouts.
 * An entry that is null, or whose isDirectory returns null, gets a bare placeholder View that
 * binding skips. Taps on folders go to onClickItem. File rows show an icon chosen by extension and
 * a date-and-size line. A tap on a file goes to onClickItem only when
 * SecrecyFolderBaseManager.supportPreviewFile accepts the name; otherwise it shows a toast. Both
 * row kinds send their more button to OnClickItemListener, or hide it when none was given. reset
 * replaces the contents wholesale, while clear reports a range removal.
 */
package com.alrelix.xxwsim.ui.fragment.secrecy.folder.sub;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alrelix.xxwsim.R;
import com.alrelix.xxwsim.bean.android.AndroidFile;
import com.alrelix.xxwsim.bean.android.onClickItem;
import com.alrelix.xxwsim.manager.SecrecyFolderBaseManager;
import com.alrelix.xxwsim.manager.SecrecyFolderManager;
import com.alrelix.xxwsim.util.DateUtils;
import com.alrelix.xxwsim.util.FileUtils;
import com.alrelix.xxwsim.util.ListUtils;
import com.alrelix.xxwsim.util.LongUtils;
import com.alrelix.xxwsim.util.StrUtils;
import com.alrelix.xxwsim.util.app.U;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FileListAdapter extends RecyclerView.Adapter<FileListViewHolder> { // 列表适配器

    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder.
     */
    private static final int TYPE_NONE = 0;
    private static final int TYPE_FOLDER = 1;
    private static final int TYPE_FILE = 2;

    private Context context;
    private final onClickItem<AndroidFile> onClickItem;
    private final OnClickItemListener onClickItemMoreListener;

    private final List<AndroidFile> list;

    public FileListAdapter(Context context, onClickItem<AndroidFile> onClickItem, OnClickItemListener onClickItemMoreListener) {
        this.context = context;
        this.onClickItem = onClickItem;
        this.onClickItemMoreListener = onClickItemMoreListener;
        this.list = new ArrayList<>();
    }

    public FileListAdapter(Context context, List<AndroidFile> list, onClickItem<AndroidFile> onClickItem, OnClickItemListener onClickItemMoreListener) {
        this.context = context;
        this.onClickItem = onClickItem;
        this.onClickItemMoreListener = onClickItemMoreListener;
        // A null argument becomes a fresh list; otherwise the caller's list object is used
        // directly.
        this.list = list == null ? new ArrayList<>() : list;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Boxed so that a missing item or a null isDirectory can map to TYPE_NONE rather than
        // being treated as a file.
        Boolean isDirectory = null;
        AndroidFile androidFile = getItem(position);
        if (androidFile != null) {
            isDirectory = androidFile.isDirectory();
        }
        if (isDirectory == null) {
            return TYPE_NONE;
        } else {
            if (isDirectory) {
                return TYPE_FOLDER;
            } else {
                return TYPE_FILE;
            }
        }
    }

    @Override
    public FileListViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflates with the parent's context, which shadows the field.
        Context context = viewGroup.getContext();
        switch (viewType) {
            case TYPE_FOLDER: {
                View view = LayoutInflater.from(context).inflate(R.layout.secrecy_folder_folder_item, viewGroup, false);
                return new FileListViewHolder4Folder(view);
            }
            case TYPE_FILE: {
                View view = LayoutInflater.from(context).inflate(R.layout.secrecy_folder_file_item, viewGroup, false);
                return new FileListViewHolder4File(view);
            }
            case TYPE_NONE:
            default: {
                // Placeholder for entries whose kind is unknown. onBindViewHolder returns before
                // touching it.
                View view = new View(context);
                return new FileListViewHolder(view);
            }
        }
    }

    @SuppressLint({"NotifyDataSetChanged", "SetTextI18n"})
    @Override
    public void onBindViewHolder(FileListViewHolder viewHolder, final int position) {
        AndroidFile androidFile = getItem(position);
        int viewType = getItemViewType(position);
        // Skips both missing items and placeholder rows, so neither has its holder views set.
        if (androidFile == null || viewType == TYPE_NONE) return;
        String fileName = androidFile.getName();
        viewHolder.txtName.setText(StrUtils.get(fileName));
        // Built once and shared by the folder branch and the previewable-file branch.
        View.OnClickListener onClickListener = (onClickItem == null ? null : (view -> onClickItem.onClick(androidFile, position)));
        if (viewHolder instanceof FileListViewHolder4Folder) {
            FileListViewHolder4Folder folderHolder = (FileListViewHolder4Folder) viewHolder;
            if (onClickItemMoreListener == null) {
                // The listener is fixed for the adapter's lifetime, so every row hides the button
                // alike. A recycled holder therefore never needs it shown again.
                viewHolder.layoutMore.setVisibility(View.GONE);
            } else {
                viewHolder.layoutMore.setOnClickListener(view -> onClickItemMoreListener.onClickItemSubView(view, folderHolder, androidFile));
            }
            viewHolder.itemView.setOnClickListener(onClickListener);
        } else if (viewHolder instanceof FileListViewHolder4File) {
            FileListViewHolder4File fileHolder = (FileListViewHolder4File) viewHolder;
            // The extension both picks the icon and is named in the toast when preview is not
            // supported.
            String fileExtension = FileUtils.getFileExtension(fileName);
            int iconId = SecrecyFolderManager.getImgRes4File(fileExtension);
            fileHolder.imgFileIcon.setImageResource(iconId);
            if (SecrecyFolderBaseManager.supportPreviewFile(fileName)) {
                viewHolder.itemView.setOnClickListener(onClickListener);
            } else {
                // With an empty extension the toast says the file is unknown; otherwise it names
                // the extension.
                viewHolder.itemView.setOnClickListener((view -> {
                    if (U.isEmpty(fileExtension)) {
                        U.toast("未知文件，不支持预览");
                    } else {
                        U.toast("目前不支持预览 " + fileExtension + " 文件");
                    }
                }));
            }
            fileHolder.txtFileInfo.setText(getFileInfo(androidFile));
            if (onClickItemMoreListener == null) {
                viewHolder.layoutMore.setVisibility(View.GONE);
            } else {
                viewHolder.layoutMore.setOnClickListener(view -> onClickItemMoreListener.onClickItemSubView(view, fileHolder, androidFile));
            }
        }

    }

    private static String getFileInfo(AndroidFile file) {
        Long lastModified = file.lastModified();
        // Subtracts 4096 from the reported length and clamps at zero. A length of 10000 shows as
        // 5904 bytes, and any length up to 4096 shows as 0.
        long size = U.get(file.length(), 0L) - 4096L;
        size = Math.max(size, 0);
        String sizeStr = LongUtils.formatBytes(size);
        String date = DateUtils.formatFileTime(lastModified);
        // The three-space gap appears only when a date was produced, so a missing date leaves just
        // the size.
        return date + (U.isEmpty(date) ? "" : "   ") + sizeStr;
    }

    /**
     * Receives the tapped view, the row's holder and its file, so the caller can anchor a menu and
     * act on that entry.
     */
    public interface OnClickItemListener {
        void onClickItemSubView(View v, FileListViewHolder holder, AndroidFile file);
    }

    public AndroidFile getItem(int position) {
        return ListUtils.get(list, position);
    }

    @SuppressLint("NotifyDataSetChanged")
    public void clear() {
        if (U.notEmpty(list)) {
            // The count is read before clearing, and an empty list sends no notification.
            notifyItemRangeRemoved(0, list.size());
            list.clear();
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    public void reset(AndroidFile[] androidFiles) {
        list.clear();
        list.addAll(Arrays.asList(androidFiles));
        notifyDataSetChanged();
    }

    @SuppressLint("NotifyDataSetChanged")
    public void reset(List<AndroidFile> androidFiles) {
        list.clear();
        list.addAll(androidFiles);
        notifyDataSetChanged();
    }

    public List<AndroidFile> getList() {
        return list;
    }
}
