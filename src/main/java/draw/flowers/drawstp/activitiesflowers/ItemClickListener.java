/*
 * Handles taps inside one grid cell, tied to the position the cell was bound with. A tap can open
 * a preview, share the single file, ask to delete it, or toggle its selection flag. The listener
 * reads and changes the owning activity's lists, counter and share flag directly, and hands the
 * delete confirmation to DeleteConfirmListener.
 */
package draw.flowers.drawstp.activitiesflowers;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import draw.flowers.drawstp.commondaflowers.AppUtils;

import java.io.File;

class ItemClickListener implements View.OnClickListener {
    final FlowersMyDrawingActivity owner;
    final FlowersMyDrawingActivity.DrawingAdapter adapter;
    final FlowersMyDrawingActivity.DrawingAdapter.DrawingViewHolder holder;
    final int position;

    ItemClickListener(FlowersMyDrawingActivity owner, FlowersMyDrawingActivity.DrawingAdapter adapter,
                      FlowersMyDrawingActivity.DrawingAdapter.DrawingViewHolder holder, int position) {
        this.owner = owner;
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }


    @Override
    public void onClick(View v) {
        if (v == holder.selectArea) {
            // In selection mode a tap on the item toggles its checkbox
            if (holder.checkBox.getVisibility() == View.VISIBLE) {
                holder.checkBox.callOnClick();

            } else {

                AppUtils.playSound(owner);
                Intent intent = new Intent(owner, FlowersPreviewActivity.class);
                intent.putExtra("path", owner.paths.get(position));
                intent.putExtra("isFromEditor", false);
                owner.startActivity(intent);
            }

        } else if (v == holder.shareIcon) {

            // The tap is ignored while a chooser opened from this screen has not yet been followed
            // by a resume.
            if (!owner.shareInProgress) {

                owner.shareInProgress = true;
                AppUtils.playSound(owner);

                Intent shareIntent = new Intent("android.intent.action.SEND");
                shareIntent.setType("image/*");
                shareIntent.putExtra("android.intent.extra.STREAM", Uri.fromFile(new File(owner.paths.get(position))));
                owner.startActivity(Intent.createChooser(shareIntent, "Share via"));
            }

        } else if (v == holder.deleteIcon) {
            AppUtils.playSound(owner);

            AlertDialog.Builder alertDialog = new AlertDialog.Builder(owner);
            alertDialog.setMessage("Are you sure want to delete?");
            alertDialog.setNegativeButton("Yes", new DeleteConfirmListener(this));
            alertDialog.setPositiveButton("No", null);
            alertDialog.show();
        } else if (v == holder.checkBox) {

            AppUtils.playSound(owner);

            // Flips the flag and moves selectedCount by one in the same direction. With 2 of 5
            // checked, checking this item gives 3 and the counter "3/5".
            owner.checked.set(position, !owner.checked.get(position));
            owner.selectedCount = owner.checked.get(position)
                    ? owner.selectedCount + 1
                    : owner.selectedCount - 1;
            owner.updateSelectionState();
            adapter.notifyDataSetChanged();
        }
    }
}
