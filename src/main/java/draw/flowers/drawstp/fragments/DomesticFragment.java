/*
 * Loads the thumbnail list for one category on a background thread, then fills a grid with a
 * SubCategoryAdapter, showing a progress indicator while it works. The view is inflated in
 * onCreateView; onViewCreated then stores the context and starts the load, and that order matters
 * because the task's callbacks use both rootView and context.
 */
package draw.flowers.drawstp.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import draw.flowers.drawstp.R;
import draw.flowers.drawstp.adapters.SubCategoryAdapter;
import draw.flowers.drawstp.commondaflowers.DrawConstants;
import draw.flowers.drawstp.commondaflowers.DrawUtils;

import java.util.ArrayList;

public class DomesticFragment extends Fragment {


    RecyclerView recyclerView;
    View rootView;
    SubCategoryAdapter adapter;
    public ArrayList<SubCategoryAdapter.CategoryItem> categories;
    Context context;


    @SuppressLint("StaticFieldLeak")
    private void loadCategories() {


        // onPreExecute and onPostExecute run on the main thread and touch views; doInBackground
        // runs on a worker thread and only assigns categories, which onPostExecute reads after it
        // finishes.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                // The arguments pass index 0, the 'dog' string, the SVG assets folder and the
                // default category twice; the result replaces categories as a whole.
                categories = DrawUtils.loadThumbnails(0, "dog", DrawConstants.svgAssetsFolder, DrawConstants.defaultCategory, DrawConstants.defaultCategory);
                Log.e("doInBackground", "doInBackground: " + categories.size());
                Log.e("doInBackground", "doInBackground: " + categories.get(0).getTitle());
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                // A new adapter is built each time the task completes and is passed with the
                // recycler view to DrawUtils.setupGrid.
                adapter = new SubCategoryAdapter(context, categories);
                DrawUtils.setupGrid(context, adapter, recyclerView);
                rootView.findViewById(R.id.progress_circular).setVisibility(View.GONE);
            }


            @Override
            protected void onPreExecute() {
                rootView.findViewById(R.id.progress_circular).setVisibility(View.VISIBLE);
            }
        }.execute();
    }

    private void setupRecyclerView() {
        recyclerView = rootView.findViewById(R.id.recycler_list);
        loadCategories();
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.flowers_layout_frag_domestic, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        context = view.getContext();
        setupRecyclerView();
    }
}
