/*
 * Lists audio files from the external MediaStore whose display name contains ".mp3". Tapping one
 * stores its path and title in MovieActivity's static audioPath and audioName, sets RESULT_OK and
 * closes this screen. The result carries no Intent data, so the caller reads the chosen track from
 * those static fields. Tracks are queried once, in onCreate, on the main thread.
 */
package ncis.noone;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class ChooseAudioActivity extends AppCompatActivity {

    /**
     * Queries with no selection and no sort order, so rows come in the provider's own order. The
     * projection puts the display name in column 0 and the file path in column 1, which the
     * getString calls rely on. Names that are empty, or that lack ".mp3" anywhere, are dropped.
     * The check is case-sensitive, so "song.MP3" is skipped.
     */
    private ArrayList<AudioTrack> loadAudioTracks() {
        ArrayList<AudioTrack> tracks = new ArrayList<AudioTrack>();
        ContentResolver contentResolver = getContentResolver();
        Uri musicUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        String[] projection = {MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.DATA};
        String selection = null;
        String[] selectionArgs = null;
        String sortOrder = null;
        Cursor musicCursor = contentResolver.query(musicUri, projection, selection, selectionArgs, sortOrder);
        // moveToFirst returns false for an empty result, so the loop is skipped and an empty list
        // is returned.
        if (musicCursor.moveToFirst()) {
            do {
                String title = musicCursor.getString(0);
                String path = musicCursor.getString(1);
                if (!TextUtils.isEmpty(title)) {
                    if (title.contains(".mp3")) {
                        AudioTrack track = new AudioTrack(title, path);
                        tracks.add(track);
                    }
                }
            } while (musicCursor.moveToNext());
        }
        // Closed after the loop, once every row has been copied into AudioTrack objects.
        musicCursor.close();

        return tracks;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_music);
        ArrayList<AudioTrack> tracks = loadAudioTracks();

        ListView listView = (ListView) findViewById(R.id.listview);
        // The layout id passed to the superclass is not the one getView inflates, because getView
        // builds every row itself from list_music.
        final AudioAdapter adapter = new AudioAdapter(ChooseAudioActivity.this, R.layout.imagegrid, tracks);
        listView.setAdapter(adapter);
    }

    public class AudioAdapter extends ArrayAdapter<AudioTrack> {
        Context context;
        LayoutInflater inflater;
        ArrayList<AudioTrack> tracks = new ArrayList<AudioTrack>();

        public AudioAdapter(Context context, int resourceId, ArrayList<AudioTrack> tracks) {
            super(context, resourceId, tracks);
            this.context = context;
            inflater = LayoutInflater.from(context);
            this.tracks = tracks;
        }

        @Override
        public int getCount() {
            return tracks.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Reuses the row view and its cached children when convertView is given.
            AudioViewHolder holder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.list_music, null);
                holder = new AudioViewHolder();
                holder.panel = (LinearLayout) convertView.findViewById(R.id.musicPanel);
                holder.titleView = (TextView) convertView.findViewById(R.id.row_title);
                convertView.setTag(holder);
            } else {
                holder = (AudioViewHolder) convertView.getTag();
            }
            holder.titleView.setText(tracks.get(position).title);
            // The listener is replaced on every bind, so a recycled row uses its current position.
            // The static fields must be set before setResult and finish, because the caller reads
            // them on return.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MovieActivity.audioPath = tracks.get(position).path;
                    MovieActivity.audioName = tracks.get(position).title;
                    ChooseAudioActivity.this.setResult(RESULT_OK);
                    finish();
                }
            });
            return convertView;
        }
    }

    /**
     * Display name and file path of one row from the MediaStore query.
     */
    public class AudioTrack {

        public String title;
        public String path;

        public AudioTrack(String title, String path) {
            this.title = title;
            this.path = path;
        }
    }

    static class AudioViewHolder {
        public LinearLayout panel;
        public TextView titleView;
    }
}
