/*
 * Shows the saved drawings from the app's folder on external storage as a two-column grid, with
 * per-item preview, share and delete, plus a selection mode for sharing or deleting several at
 * once. State lives in two parallel lists: paths holds file paths and checked holds the selection
 * flag at the same index, and they must stay the same length. loadDrawings scans the folder off
 * the main thread, then swaps in new lists and a new adapter. ItemClickListener and
 * DeleteConfirmListener read and change these lists, selectedCount and the views directly.
 * Selection mode is marked by which toolbar is visible, and binding, back handling and onStart all
 * test that.
 */
package draw.flowers.drawstp.activitiesflowers;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

import draw.flowers.drawstp.R;
import draw.flowers.drawstp.commondaflowers.AppUtils;
import draw.flowers.drawstp.commondaflowers.DrawUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class FlowersMyDrawingActivity extends AppCompatActivity {
    Toolbar toolbar, selectToolbar;
    LinearLayout emptyLayout;
    /**
     * File paths of the listed drawings in display order, replaced wholesale by each loadDrawings
     * run.
     */
    ArrayList<String> paths;
    /**
     * Selection flag for the entry of paths at the same index; every flag is false right after a
     * load.
     */
    ArrayList<Boolean> checked;
    ImageView backButton;
    ImageView deleteAllButton;
    ImageView shareButton;
    ImageView deleteButton;
    ImageView topCheckBox;
    ImageView closeButton;
    TextView selectText;
    // When false, the next close of selection mode skips the click sound
    boolean soundOnClose;
    /**
     * Count of true flags, kept up incrementally by the checkbox and select-all handlers;
     * updateSelectionState compares it with the list size.
     */
    int selectedCount;
    RecyclerView recyclerView;
    DrawingAdapter adapter;
    /**
     * Set when a single-item share chooser opens and cleared in onResume, so further taps on share
     * icons are ignored until the screen resumes.
     */
    public boolean shareInProgress = false;
    /**
     * Banner currently placed in the banner container, or null before the first resume.
     */
    private AdView adView;

    public FlowersMyDrawingActivity() {
        selectedCount = 0;
        soundOnClose = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.flowers_activity_my_drawing);
        // Default VM policy so file:// URIs can be shared with other apps
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        toolbar = findViewById(R.id.tollBar1);
        selectToolbar = findViewById(R.id.tollBar2);
        backButton = findViewById(R.id.imgBack);
        deleteAllButton = findViewById(R.id.imgDeleteAll);
        recyclerView = findViewById(R.id.rcMyDrawing);
        emptyLayout = findViewById(R.id.imgEmpty);
        closeButton = findViewById(R.id.imgClose);
        topCheckBox = findViewById(R.id.imgTopChk);
        deleteButton = findViewById(R.id.imgDeleteB);
        shareButton = findViewById(R.id.imgShareB);
        selectText = findViewById(R.id.txtSelect);
        // Each call to onClick() builds a separate listener, and each one dispatches on which view
        // was clicked.
        backButton.setOnClickListener(onClick());
        deleteAllButton.setOnClickListener(onClick());
        closeButton.setOnClickListener(onClick());
        topCheckBox.setOnClickListener(onClick());
        deleteButton.setOnClickListener(onClick());
        shareButton.setOnClickListener(onClick());
    }

    /**
     * Runs on every resume: builds a fresh banner with the ad unit id from resources, adds it to
     * the container and starts loading it.
     */
    void loadBannerAd() {
        LinearLayout adContainer = findViewById(R.id.banner_container);
        // Drop the banner from an earlier resume so banners don't pile up
        if (adView != null) {
            adContainer.removeView(adView);
            adView.destroy();
        }
        adView = new AdView(this, getString(R.string.banner_fb), AdSize.BANNER_HEIGHT_50);
        adContainer.addView(adView);
        adView.loadAd();
    }

    private View.OnClickListener onClick() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Buttons are told apart by identity against the stored view fields.
                if (v == backButton) {
                    AppUtils.playSound(FlowersMyDrawingActivity.this);
                    onBackPressed();

                } else if (v == deleteAllButton) {
                    AppUtils.playSound(FlowersMyDrawingActivity.this);


                    // This button enters selection mode rather than deleting anything. Swapping
                    // the toolbars makes every rebind show checkboxes, and resetting selectedCount
                    // to 0 makes the counter read "0/n".
                    toolbar.setVisibility(View.GONE);
                    selectToolbar.setVisibility(View.VISIBLE);
                    selectText.setVisibility(View.VISIBLE);
                    selectedCount = 0;
                    updateSelectionState();
                    adapter.notifyDataSetChanged();

                } else if (v == closeButton) {
                    // A close triggered by back press or by a batch delete arrives with
                    // soundOnClose false. The flag is set back to true so a later tap on the close
                    // button plays the sound again.
                    if (soundOnClose) {
                        AppUtils.playSound(FlowersMyDrawingActivity.this);
                    }
                    soundOnClose = true;
                    selectToolbar.setVisibility(View.GONE);
                    toolbar.setVisibility(View.VISIBLE);
                    selectText.setVisibility(View.GONE);
                    // Resetting the tag to "0" makes the next header tap select everything.
                    topCheckBox.setTag("0");
                    topCheckBox.setImageResource(R.drawable.ic_top_checkbox_normal);
                    // Leaving selection mode clears every flag, so entering it again starts with
                    // nothing checked.
                    for (int i = 0; i < checked.size(); i++) {
                        checked.set(i, false);
                    }
                    adapter.notifyDataSetChanged();
                } else if (v == topCheckBox) {
                    AppUtils.playSound(FlowersMyDrawingActivity.this);

                    // Tag "0" means not everything is selected, so this tap selects all; any other
                    // tag clears all. With 3 drawings and tag "0", selectedCount becomes 3 and
                    // every flag becomes true. updateSelectionState then sees 3 equal to 3, sets
                    // the tag to "1" and shows "3/3".
                    if (topCheckBox.getTag().toString().equals("0")) {
                        selectedCount = paths.size();
                    } else {
                        selectedCount = 0;
                    }

                    for (int i = 0; i < checked.size(); i++) {
                        // The tag does not change until updateSelectionState runs below, so every
                        // flag gets the same value.
                        checked.set(i, topCheckBox.getTag().toString().equals("0"));
                    }
                    updateSelectionState();
                    adapter.notifyDataSetChanged();
                } else if (v == deleteButton) {
                    AppUtils.playSound(FlowersMyDrawingActivity.this);

                    // Confirmation is offered only when at least one drawing is checked; otherwise
                    // a toast asks for a selection.
                    boolean isAllUnchecked = true;
                    for (boolean b : checked) {
                        if (b) {
                            isAllUnchecked = false;
                            break;
                        }
                    }
                    if (!isAllUnchecked) {
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(FlowersMyDrawingActivity.this);
                        alertDialog.setMessage("Are you sure want to delete selected drawing?");
                        // Confirming is wired to the dialog's negative slot, labelled "Yes"; "No"
                        // only dismisses the dialog.
                        alertDialog.setNegativeButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // For each checked index the file and its media store row are
                                // removed, using the same canonical-then-absolute _data match as
                                // the single-item delete.
                                for (int i = 0; i < checked.size(); i++) {
                                    if (checked.get(i)) {
                                        File file = new File(paths.get(i));
                                        if (file.exists()) {
                                            file.delete();
                                            String canonicalPath;
                                            ContentResolver resolver = getContentResolver();
                                            try {
                                                canonicalPath = file.getCanonicalPath();
                                            } catch (IOException e) {
                                                canonicalPath = file.getAbsolutePath();
                                            }
                                            // Remove the file's entry from the media store as well
                                            Uri uri = MediaStore.Files.getContentUri("external");
                                            int result = resolver.delete(uri, "_data=?", new String[]{canonicalPath});
                                            if (result == 0 && !file.getAbsolutePath().equals(canonicalPath)) {
                                                resolver.delete(uri, "_data=?", new String[]{file.getAbsolutePath()});
                                            }
                                        }
                                    }
                                }
                                // Emptying the lists before notifying leaves the adapter with no
                                // items to bind. Clearing soundOnClose makes the programmatic
                                // close leave selection mode silently. loadDrawings then rescans
                                // the folder and rebuilds the grid from what remains on disk.
                                paths.clear();
                                checked.clear();
                                adapter.notifyDataSetChanged();
                                deleteAllButton.setVisibility(View.GONE);
                                soundOnClose = false;
                                closeButton.callOnClick();
                                loadDrawings();

                            }
                        });
                        alertDialog.setPositiveButton("No", null);
                        alertDialog.show();
                    } else {
                        Toast.makeText(FlowersMyDrawingActivity.this, "Please select drawing", Toast.LENGTH_SHORT).show();
                    }
                } else if (v == shareButton && DrawUtils.tryClick()) {
                    AppUtils.playSound(FlowersMyDrawingActivity.this);


                    boolean isAllUnchecked = true;
                    for (boolean b : checked) {
                        if (b) {
                            isAllUnchecked = false;
                            break;
                        }
                    }
                    if (!isAllUnchecked) {
                        ArrayList<Uri> selectedPaths = new ArrayList<>();
                        for (int i = 0; i < checked.size(); i++) {
                            if (checked.get(i)) {
                                selectedPaths.add(Uri.fromFile(new File(paths.get(i))));
                            }
                        }
                        Intent shareIntent = new Intent("android.intent.action.SEND_MULTIPLE");
                        shareIntent.setType("image/*");
                        shareIntent.putParcelableArrayListExtra("android.intent.extra.STREAM", selectedPaths);
                        startActivity(Intent.createChooser(shareIntent, "Share via"));
                        // Returning here means the "Please select drawing" toast below is reached
                        // only when nothing is checked.
                        return;
                    }
                    Toast.makeText(FlowersMyDrawingActivity.this, "Please select drawing", Toast.LENGTH_SHORT).show();
                }
            }
        };
    }

    @Override
    protected void onDestroy() {
        // Null if the activity is destroyed before its first resume.
        if (adView != null) {
            adView.destroy();
        }

        super.onDestroy();
    }

    /**
     * Binds one grid cell per entry of paths, reading the activity's lists and toolbars directly;
     * it keeps no data of its own.
     */
    class DrawingAdapter extends RecyclerView.Adapter<DrawingAdapter.DrawingViewHolder> {

        class DrawingViewHolder extends RecyclerView.ViewHolder {
            ImageView thumbnail;
            ImageView selectedOverlay;
            ImageView shareIcon;
            ImageView deleteIcon;
            ImageView checkBox;
            LinearLayout bottomLayout;
            LinearLayout selectArea;

            DrawingViewHolder(View view) {
                super(view);
                selectArea = view.findViewById(R.id.llSelect);
                bottomLayout = view.findViewById(R.id.llBottom);
                thumbnail = view.findViewById(R.id.img1);
                selectedOverlay = view.findViewById(R.id.img2);
                shareIcon = view.findViewById(R.id.imgShare);
                deleteIcon = view.findViewById(R.id.imgDelete);
                checkBox = view.findViewById(R.id.imgChk);
            }
        }


        private DrawingAdapter() {

        }

        @Override
        public int getItemCount() {
            return paths.size();
        }

        @Override
        public DrawingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new DrawingViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.flowers_item_my_drawing_list, null));
        }

        @Override
        public void onBindViewHolder(DrawingViewHolder holder, final int position) {

            // A visible select toolbar means selection mode is active.
            if (selectToolbar.getVisibility() == View.VISIBLE) {
                holder.bottomLayout.setVisibility(View.INVISIBLE);
                holder.checkBox.setVisibility(View.VISIBLE);
                // Both the checkbox image and the overlay follow the flag at this position.
                holder.checkBox.setImageResource(checked.get(position) ? R.drawable.ic_checkbox_press : R.drawable.ic_checkbox_normal);
                holder.selectedOverlay.setVisibility(checked.get(position) ? View.VISIBLE : View.GONE);
            } else {
                holder.checkBox.setVisibility(View.GONE);
                holder.bottomLayout.setVisibility(View.VISIBLE);
                holder.selectedOverlay.setVisibility(View.GONE);
            }

            // The full image file is decoded on every bind.
            final Bitmap myBitmap = BitmapFactory.decodeFile(paths.get(position));
            holder.thumbnail.setImageBitmap(myBitmap);

            // Each bind creates a new listener that captures this position, and all four touch
            // targets share it.
            View.OnClickListener itemClickListener = new ItemClickListener(FlowersMyDrawingActivity.this, this, holder, position);
            holder.selectArea.setOnClickListener(itemClickListener);
            holder.shareIcon.setOnClickListener(itemClickListener);
            holder.deleteIcon.setOnClickListener(itemClickListener);
            holder.checkBox.setOnClickListener(itemClickListener);
        }
    }

    @SuppressLint("StaticFieldLeak")
    private void loadDrawings() {
        // Shows a non-cancelable progress dialog and lists the folder in the background. Back on
        // the main thread it installs and sorts the results, attaches a fresh adapter, and picks
        // between the grid and the empty view.
        new AsyncTask<Void, Void, Void>() {
            ProgressDialog progressDialog = null;
            // Filled off the main thread and handed to the activity in onPostExecute, so the bound
            // adapter never reads lists that change under it.
            ArrayList<String> foundPaths;
            ArrayList<Boolean> foundChecked;

            @Override
            protected Void doInBackground(Void... voids) {
                // The scanned folder is named after the app and sits under the external storage
                // root.
                String folder = Environment.getExternalStorageDirectory().getPath() + "/" + getResources().getString(R.string.app_name);
                foundPaths = new ArrayList<>();
                foundChecked = new ArrayList<>();
                File directory = new File(folder);
                if (directory.exists()) {
                    for (String name : directory.list()) {
                        File file = new File(directory.getPath() + "/" + name);
                        // Names are kept by plain case-sensitive suffix "jpg" or "png", and each
                        // kept file gets a false flag.
                        if (file.getName().endsWith("jpg") || file.getName().endsWith("png")) {
                            foundPaths.add(file.getPath());
                            foundChecked.add(false);
                        }
                    }
                }
                return null;
            }

            @Override
            protected void onPreExecute() {
                // No dialog is created while the activity is finishing, which is why dismissal
                // checks for null.
                if (!isFinishing()) {
                    progressDialog = new ProgressDialog(FlowersMyDrawingActivity.this);
                    progressDialog.setMessage("Please wait");
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                }
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                paths = foundPaths;
                checked = foundChecked;

                // Newest drawings first
                Collections.sort(paths, new Comparator<String>() {
                    @Override
                    public int compare(String o1, String o2) {
                        File file1 = new File(o1);
                        File file2 = new File(o2);
                        // A drawing modified at time 200 compared with one at 100 yields -1, so
                        // the later one sorts first. Equal times give 0, and Collections.sort
                        // keeps their scan order. Only paths is reordered, which keeps the lists
                        // aligned because every flag is still false here.
                        if (file1.lastModified() > file2.lastModified()) {
                            return -1;
                        }
                        if (file1.lastModified() < file2.lastModified()) {
                            return 1;
                        }
                        return 0;
                    }
                });
                // A new layout manager and adapter replace the previous ones on each load.
                recyclerView.setLayoutManager(new GridLayoutManager(FlowersMyDrawingActivity.this, 2));
                adapter = new DrawingAdapter();
                recyclerView.setAdapter(adapter);
                if (paths.size() > 0) {
                    deleteAllButton.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);
                    return;
                }
                deleteAllButton.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
            }
        }.execute();
    }

    /**
     * Marks the header checkbox as all-selected (tag "1") when selectedCount equals the list size,
     * otherwise tag "0", and writes the counter as "selected/total". With an empty list 0 equals
     * 0, so the header shows all-selected.
     */
    final void updateSelectionState() {
        if (selectedCount == checked.size()) {
            topCheckBox.setTag("1");
            topCheckBox.setImageResource(R.drawable.ic_checkbox);
        } else {
            topCheckBox.setTag("0");
            topCheckBox.setImageResource(R.drawable.ic_top_checkbox_normal);
        }
        selectText.setText(selectedCount + "/" + paths.size());
    }

    @Override
    public void onBackPressed() {
        // In selection mode, back only leaves that mode, silently, instead of closing the screen.
        if (selectToolbar.getVisibility() == View.VISIBLE) {
            soundOnClose = false;
            closeButton.callOnClick();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        // Clearing the flag here lets single-item sharing work again after returning from the
        // chooser.
        shareInProgress = false;
        loadBannerAd();
        super.onResume();

    }
    @Override
    protected void onStart() {
        super.onStart();
        // Reloading only in normal mode keeps the current lists and selections when the screen
        // restarts during selection mode.
        if (toolbar.getVisibility() == View.VISIBLE) {
            loadDrawings();
        }
    }
}
