/*
 * Shows a grid of drawing thumbnails and, for a tapped row, a shared choice dialog that starts
 * loading that row's drawing. Each bound row reads a PNG from the secondary storage folder, scales
 * it to a square side computed once from the screen width, and wires its click to open the dialog
 * for its position. The dialog's two options both hand the position and the whole item list to
 * SvgLoader, differing only in the boolean flag.
 */
package draw.flowers.drawstp.adapters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import draw.flowers.drawstp.R;
import draw.flowers.drawstp.commondaflowers.AppUtils;
import draw.flowers.drawstp.commondaflowers.DrawUtils;
import draw.flowers.drawstp.commondaflowers.SvgLoader;

import java.util.ArrayList;

public class SubCategoryAdapter extends RecyclerView.Adapter<SubCategoryAdapter.ItemViewHolder> {

    Context context;
    public ArrayList<CategoryItem> items;
    int imageSize;

    Dialog selectionDialog;

    public SubCategoryAdapter(Context context, ArrayList<CategoryItem> items) {
        this.context = context;
        // The list is kept by reference, not copied, so later changes the caller makes to it show
        // up in getItemCount and bindItem.
        this.items = items;
        setupDialog();
        // The context must be an Activity, since it is cast here; any other Context throws
        // ClassCastException.
        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        // Half the screen width minus a 40 dp margin gives the square thumbnail side; on a
        // 1080-pixel-wide screen where dpToPx(40) yields 120, the side is 540 - 120 = 420 pixels.
        imageSize = context.getResources().getDisplayMetrics().widthPixels / 2 - AppUtils.dpToPx(40);
    }

    /**
     * The one dialog is reused for every row, so both listeners are set again on each show,
     * replacing those of the previous row and capturing the current position.
     */
    private void showSelectionDialog(final int position) {
        selectionDialog.show();

        AppUtils.playSound(context);

        selectionDialog.findViewById(R.id.llSelectsimple).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Loading starts and the dialog closes only when DrawUtils.tryClick() returns
                // true; otherwise the tap is ignored and the dialog stays open.
                if (DrawUtils.tryClick()) {
                    SvgLoader.startLoading(context, position, items, false);
                    selectionDialog.dismiss();
                }
            }
        });

        selectionDialog.findViewById(R.id.llSelectpaper).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DrawUtils.tryClick()) {
                    // Same call as the first option, but with the flag set to true.
                    SvgLoader.startLoading(context, position, items, true);
                    selectionDialog.dismiss();
                }
            }
        });
    }

    private void setupDialog() {
        selectionDialog = new Dialog(context);
        selectionDialog.setContentView(R.layout.flowers_layout_popup_selection);
        selectionDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        selectionDialog.setCancelable(true);
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        bindItem(holder, position);
    }


    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.flowers_tem_sub_category_list, null));
    }


    public static class CategoryItem {

        String title;
        String folder;
        String subtitle;
        String imageName;

        public CategoryItem(String title, String folder, String subtitle, String imageName, String type) {
            this.title = title;
            this.folder = folder;
            this.subtitle = subtitle;
            this.imageName = imageName;
        }

        public String getFolder() {
            return folder;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public String getTitle() {
            return title;
        }


        public String getImageName() {
            return imageName;
        }
    }


    /**
     * position is captured as final by the listener, so a click opens the dialog for the position
     * at bind time; the same index also names the thumbnail file, so the files must be numbered in
     * list order.
     */
    public void bindItem(ItemViewHolder holder, final int position) {

        // Thumbnail path: <secondaryFile>/thumb/<imageName>/<position>.png
        StringBuilder sb = new StringBuilder();
        sb.append(AppUtils.secondaryFile.getAbsolutePath());
        sb.append("/thumb/");
        sb.append(items.get(position).getImageName());
        sb.append("/");
        sb.append(position);
        sb.append(".png");

        Log.e("settingView", "settingView: " + items.get(position).getImageName());
        Log.e("settingView", "settingView: " + position);
        Log.e("settingView", "settingView: " + sb.toString());
        // decodeFile returns null for a missing or undecodable file, and then the holder's image
        // is cleared, so a recycled row shows no earlier item's thumbnail.
        Bitmap bitmap = BitmapFactory.decodeFile(sb.toString());
        if (bitmap != null) {
            // The decoded bitmap is scaled to imageSize by imageSize, matching the fixed view size
            // each ItemViewHolder sets.
            Bitmap scaleBitmap = AppUtils.scaleBitmap(bitmap, imageSize, imageSize);
            holder.thumbnail.setImageBitmap(scaleBitmap);
        } else {
            holder.thumbnail.setImageBitmap(null);
        }

        holder.selectContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DrawUtils.tryClick()) {
                    showSelectionDialog(position);
                }
            }
        });


    }

    /**
     * Non-static so it can read the adapter's imageSize; each holder forces its thumbnail view to
     * that square size once, when it is created.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {

        ImageView thumbnail;
        LinearLayout selectContainer;


        public ItemViewHolder(View itemView) {
            super(itemView);
            selectContainer = itemView.findViewById(R.id.llSelect);
            thumbnail = itemView.findViewById(R.id.img1);
            thumbnail.getLayoutParams().width = imageSize;
            thumbnail.getLayoutParams().height = imageSize;
        }

    }
}
