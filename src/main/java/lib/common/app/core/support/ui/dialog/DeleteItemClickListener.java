package lib.common.app.core.support.ui.dialog;

import android.content.DialogInterface;

import java.io.File;

import cn.qz.dressup.twins.lolita.gson.DataNode;
import cn.qz.dressup.twins.lolita.ui.adapter.PuzzleViewAdapter;
import cn.qz.dressup.twins.lolita.ui.fragment.ImageViewBgFragment;

/**
 * The "delete" item of a user background's long-press menu: deletes the picture file, removes the
 * cell from the background page and redraws the grid.
 */
public class DeleteItemClickListener implements DialogInterface.OnClickListener {
    private final ImageViewBgFragment fragment;
    private final DataNode node;

    public DeleteItemClickListener(ImageViewBgFragment fragment, DataNode node) {
        this.fragment = fragment;
        this.node = node;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The menu has the single item "delete".
        if (which != 0) {
            return;
        }
        deleteFile(node.getIcon());
        if (node.getLog() != null && !node.getLog().equals(node.getIcon())) {
            deleteFile(node.getLog());
        }
        // The mark follows the worn cell, which the removal moves.
        PuzzleViewAdapter adapter = fragment.getAdapter();
        String worn = adapter.getSelect() >= 0 ? adapter.getIcon(adapter.getSelect()) : null;
        fragment.images2.remove(node);
        fragment.setImages(fragment.images2);
        adapter.setSelect(worn);
        fragment.refreshAdapter();
    }

    /** Deletes a picture the user added (a file path; asset paths are left alone). */
    private static void deleteFile(String path) {
        if (path != null && path.startsWith("/")) {
            new File(path).delete();
        }
    }
}
