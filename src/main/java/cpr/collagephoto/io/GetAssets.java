/*
 * Builds the lists of asset URIs, colours and font paths that the collage editor shows in its
 * pickers. Each public getter starts one of the inner AsyncTasks and blocks on it through await;
 * the task's onPreExecute puts a fresh list in the shared field, doInBackground fills it, and the
 * getter returns that list. Because every task writes the one list field, getters must run one at
 * a time. A list returned earlier is left as it was when a later call replaces the field. All
 * lists come back empty when the activity has been collected.
 */
package cpr.collagephoto.io;

import android.app.Activity;
import android.os.AsyncTask;

import cpr.collagephoto.R;
import cpr.collagephoto.dialog.SaveDialog;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class GetAssets {

    /**
     * Held strongly here; each task wraps it in its own weak reference.
     */
    private Activity activity;
    /**
     * Output of whichever task ran last; null until the first getter is called.
     */
    private ArrayList<String> list;

    public GetAssets(Activity activity) {
        this.activity = activity;
    }

    // the callers hand the list to their adapters at once: wait until the task has filled it
    private void await(AsyncTask<?, ?, ?> task) {
        try {
            // execute runs onPreExecute on the calling thread before returning, so the fresh list
            // is in place before get waits for doInBackground. Any failure or interruption is
            // swallowed, and the getter then returns whatever the list holds.
            task.get();
        } catch (Exception e) {
        }
    }

    /**
     * countImage selects the layout folder for that many photos, 1 to 9; any other value leaves
     * the list empty.
     */
    public ArrayList<String> getFrame(int countImage) {
        // Blocks the calling thread until the folder listing finishes.
        await(new GetFrame(activity).execute(countImage));
        return list;
    }

    public ArrayList<String> getFree() {
        await(new GetFree(activity).execute());
        return list;
    }

    public ArrayList<String> getBlur() {
        await(new GetBlur(activity).execute());
        return list;
    }

    public ArrayList<String> getColorApp() {
        await(new GetColor(activity).execute());
        return list;
    }

    public ArrayList<String> getFont() {
        await(new GetFont(activity).execute());
        return list;
    }

    /**
     * position picks a sticker category from 0 to 4; other values give an empty list.
     */
    public ArrayList<String> getSticker(int position) {
        await(new GetSticker(activity).execute(position));
        return list;
    }

    /**
     * Lists one layout thumbnail URI per entry in the folder chosen by the photo count.
     */
    private class GetFrame extends AsyncTask<Integer, Void, Void> {
        private SaveDialog progressDialog;
        private final WeakReference<Activity> mActivity;

        public GetFrame(Activity activity) {
            this.mActivity = new WeakReference<>(activity);
        }

        @Override
        protected void onPreExecute() {
            // Runs inside execute on the calling thread, replacing the shared list before the
            // background work starts.
            list = new ArrayList<>();
        }

        @Override
        protected Void doInBackground(Integer... integers) {
            Activity activity = mActivity.get();
            if (activity != null) {
                try {
                    // The nine cases differ only in the folder name.
                    switch (integers[0]) {
                        case 1:
                            // Only the entry count is used: URIs are numbered from the position,
                            // so a folder with three entries gives l1.png, l2.png and l3.png
                            // whatever its files are called.
                            String []one_image = activity.getAssets().list("layout/one_image");
                            for (int i = 0; i< one_image.length;i++){
                                list.add("file:///android_asset/layout/one_image/l"+(i+1)+".png");
                            }
                            break;
                        case 2:
                            String []two_image = activity.getAssets().list("layout/two_image");
                            for (int i = 0; i<two_image.length;i++){
                                list.add("file:///android_asset/layout/two_image/l"+(i+1)+".png");
                            }
                            break;
                        case 3:
                            String []three_image = activity.getAssets().list("layout/three_image");
                            for (int i = 0; i<three_image.length;i++){
                                list.add("file:///android_asset/layout/three_image/l"+(i+1)+".png");
                            }
                            break;
                        case 4:
                            String []four_image = activity.getAssets().list("layout/four_image");
                            for (int i = 0; i<four_image.length;i++){
                                list.add("file:///android_asset/layout/four_image/l"+(i+1)+".png");
                            }
                            break;
                        case 5:
                            String []five_image = activity.getAssets().list("layout/five_image");
                            for (int i = 0; i<five_image.length;i++){
                                list.add("file:///android_asset/layout/five_image/l"+(i+1)+".png");
                            }
                            break;
                        case 6:
                            String []six_image = activity.getAssets().list("layout/six_image");
                            for (int i = 0; i<six_image.length;i++){
                                list.add("file:///android_asset/layout/six_image/l"+(i+1)+".png");
                            }
                            break;
                        case 7:
                            String []seven_image = activity.getAssets().list("layout/seven_image");
                            for (int i = 0; i<seven_image.length;i++){
                                list.add("file:///android_asset/layout/seven_image/l"+(i+1)+".png");
                            }
                            break;
                        case 8:
                            String []eight_image = activity.getAssets().list("layout/eight_image");
                            for (int i = 0; i<eight_image.length;i++){
                                list.add("file:///android_asset/layout/eight_image/l"+(i+1)+".png");
                            }
                            break;
                        case 9:
                            String []nine_image = activity.getAssets().list("layout/nine_image");
                            for (int i = 0; i<nine_image.length;i++){
                                list.add("file:///android_asset/layout/nine_image/l"+(i+1)+".png");
                            }
                            break;
                    }
                } catch (IOException e) {
                    // Each case lists its folder before adding anything, so a listing failure
                    // leaves the list empty.
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
        }
    }

    /**
     * Lists free background URIs with bg0.png first.
     */
    private class GetFree extends AsyncTask<Void, Void, Void> {
        private SaveDialog progressDialog;
        private final WeakReference<Activity> mActivity;

        public GetFree(Activity activity) {
            this.mActivity = new WeakReference<>(activity);
        }

        @Override
        protected void onPreExecute() {
            list = new ArrayList<>();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            Activity activity = mActivity.get();
            if (activity != null) {
                try {
                    // Listing comes before the first add, so if it throws, the list stays empty.
                    String[] list_free = activity.getAssets().list("background/free");
                    // bg0.png is added unconditionally, even when the folder lacks it. The loop
                    // below skips it in any letter case, so it appears once; a listing of bg2.png,
                    // BG0.png, bg1.png yields bg0.png, bg2.png, bg1.png.
                    list.add("file:///android_asset/background/free/"+"bg0.png");
                    for (String list_free1 : list_free) {
                        if (!list_free1.equalsIgnoreCase("bg0.png")){
                            list.add("file:///android_asset/background/free/"+list_free1);
                        }
                    }
                } catch (IOException e) {
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
        }
    }

    /**
     * Same as the free backgrounds but read from the blur folder, again with bg0.png first and not
     * repeated.
     */
    private class GetBlur extends AsyncTask<Void, Void, Void> {
        private SaveDialog progressDialog;
        private final WeakReference<Activity> mActivity;

        public GetBlur(Activity activity) {
            this.mActivity = new WeakReference<>(activity);
        }

        @Override
        protected void onPreExecute() {
            list = new ArrayList<>();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            Activity activity = mActivity.get();
            if (activity != null) {
                try {
                    String[] list_blur = activity.getAssets().list("background/blur");
                    list.add("file:///android_asset/background/blur/"+"bg0.png");
                    for (String list_blur1 : list_blur) {
                        if (!list_blur1.equalsIgnoreCase("bg0.png")){
                            list.add("file:///android_asset/background/blur/"+list_blur1);
                        }
                    }
                } catch (IOException e) {
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
        }
    }

    /**
     * Builds the colour list from a string-array resource, so it needs no asset listing and has no
     * IOException handling.
     */
    private class GetColor extends AsyncTask<Void, Void, Void> {
        private SaveDialog progressDialog;
        private final WeakReference<Activity> mActivity;

        public GetColor(Activity activity) {
            this.mActivity = new WeakReference<>(activity);
        }

        @Override
        protected void onPreExecute() {
            list = new ArrayList<>();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            Activity activity = mActivity.get();
            if (activity != null) {
                String[] allColors = activity.getResources().getStringArray(R.array.colors);
                // White always comes first; if the array also holds "#ffffff" it appears twice,
                // since nothing filters duplicates.
                list.add("#ffffff");
                for (int i = 0; i < allColors.length; i++) {
                    list.add(allColors[i]);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
        }
    }

    /**
     * Collects the files in the font asset folder.
     */
    private class GetFont extends AsyncTask<Void, Void, Void> {
        private SaveDialog progressDialog;
        private final WeakReference<Activity> mActivity;

        public GetFont(Activity activity) {
            this.mActivity = new WeakReference<>(activity);
        }

        @Override
        protected void onPreExecute() {
            list = new ArrayList<>();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            Activity activity = mActivity.get();
            if (activity != null) {
                try {
                    String[] list_font = activity.getAssets().list("font");
                    for (String s : list_font) {
                        list.add("font/" + s);
                    }
                } catch (IOException e){

                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
        }
    }

    /**
     * Lists sticker URIs for one category, using the real file names in listing order.
     */
    private class GetSticker extends AsyncTask<Integer, Void, Void> {
        private SaveDialog progressDialog;
        private final WeakReference<Activity> mActivity;

        public GetSticker(Activity activity) {
            this.mActivity = new WeakReference<>(activity);
        }

        @Override
        protected void onPreExecute() {
            list = new ArrayList<>();
        }

        @Override
        protected Void doInBackground(Integer... integers) {
            Activity activity = mActivity.get();
            if (activity != null) {
                try {
                    // Cases 0 to 4 map to the animal, emotion, fish, fruit and love folders.
                    switch (integers[0]) {
                        case 0:
                            String []sticker0 = activity.getAssets().list("sticker/animal");
                            for (String s : sticker0) {
                                list.add("file:///android_asset/sticker/animal/" + s);
                            }
                            break;
                        case 1:
                            String []sticker1 = activity.getAssets().list("sticker/emotion");
                            for (String s : sticker1) {
                                list.add("file:///android_asset/sticker/emotion/" + s);
                            }
                            break;
                        case 2:
                            String []sticker2 = activity.getAssets().list("sticker/fish");
                            for (String s : sticker2) {
                                list.add("file:///android_asset/sticker/fish/" + s);
                            }
                            break;
                        case 3:
                            String []sticker3 = activity.getAssets().list("sticker/fruit");
                            for (String s : sticker3) {
                                list.add("file:///android_asset/sticker/fruit/" + s);
                            }
                            break;
                        case 4:
                            String []sticker4 = activity.getAssets().list("sticker/love");
                            for (String s : sticker4) {
                                list.add("file:///android_asset/sticker/love/" + s);
                            }
                            break;
                    }
                } catch (IOException e) {
                    // On failure the list is left empty, because the folder listing throws before
                    // anything is added.
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
        }
    }
}
