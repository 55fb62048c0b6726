/*
 * Lists the entries in the movie folder as rows with a thumbnail and name, and lets the user play,
 * share or delete each one. onCreate sets videoDir and calls refreshList, which fills videoPaths
 * and installs a new VideoAdapter. confirmDelete removes a file after the user confirms and calls
 * refreshList again, and the adapter reads the activity's own videoPaths list.
 */
package ncis.noone;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

public class MyCreationActivity extends AppCompatActivity{

	ArrayList<String> videoPaths = new ArrayList<String>();
	ListView listView;
	File videoDir;
	VideoAdapter videoAdapter;

	/**
	 * Every entry from listFiles is added, including folders, in the unspecified order listFiles
	 * returns.
	 */
	private void refreshList(){

		videoPaths.clear();

		if(videoDir.exists()){
			File allFiles[] = videoDir.listFiles();

			if(allFiles != null){

				for(int i = 0; i < allFiles.length; i++){
					File file = allFiles[i];
					videoPaths.add(file.getAbsolutePath());
				}
			}

			if(videoPaths != null){
				// A new adapter is made on each refresh instead of notifying the old one. It holds
				// the same videoPaths list.
				videoAdapter = new VideoAdapter(this, videoPaths);
				listView.setAdapter(videoAdapter);
			}
		}
	}

	/**
	 * Cancel only closes the dialog. Delete closes it, removes the file and then reads the folder
	 * again, so the list shows what is on disk whether or not the delete worked.
	 */
	public void confirmDelete(final String path){

		final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_del_video);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(false);

        final TextView cancelButton = (TextView) dialog.findViewById(R.id.cancel);
        final TextView deleteButton = (TextView) dialog.findViewById(R.id.ratenow);
        
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                if (dialog.isShowing()) {

                    dialog.dismiss();
                }
            }
        });

        deleteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            	if (dialog.isShowing()) {

                    dialog.dismiss();
                }

            	new File(path).delete();
                refreshList();
            }
        });

        dialog.show();
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_creation);
		
		listView = (ListView) findViewById(R.id.grid_video);
		
		videoDir = new File(AppPaths.movieDir);
		
		refreshList();
	}

	public class VideoAdapter extends BaseAdapter {

		private Context context;
		private ArrayList<String> paths;

		public VideoAdapter(Context context, ArrayList<String> paths){
			this.context = context;
			this.paths = paths;
		}
		
		@Override
		public int getCount() {
			return paths.size();
		}

		@Override
		public Object getItem(int position) {
			return paths.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Caches the row's child views and is stored as the row's tag, so a recycled row skips
		 * findViewById.
		 */
		class ViewHolder{
			SquareImageView thumbnail;
			TextView nameText;
			FrameLayout panel;
			ImageView shareButton, deleteButton;

			ViewHolder(View view){
				panel = (FrameLayout) view.findViewById(R.id.imagepanel);
				thumbnail = (SquareImageView)view.findViewById(R.id.imgThumb);
				nameText = (TextView)view.findViewById(R.id.filename);
				shareButton = (ImageView) view.findViewById(R.id.share);
				deleteButton = (ImageView) view.findViewById(R.id.delete);
			}
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			ViewHolder holder;
			
			if(convertView == null){

				convertView = inflater.inflate(R.layout.item_video, null);

				holder = new ViewHolder(convertView);
				convertView.setTag(holder);

			}else{

				holder = (ViewHolder) convertView.getTag();
			}

			// Glide loads the thumbnail straight from the file path.
			Glide
			.with(context)
			.load(paths.get(position))
			.into(holder.thumbnail);

			holder.panel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					Intent i = new Intent();
					i.setAction(android.content.Intent.ACTION_VIEW);
					// The file is opened as a file Uri with the type "video/mp4" whatever its
					// extension is.
					i.setDataAndType(Uri.fromFile(new File(paths.get(position))), "video/mp4");
					startActivity(i);
				}
			});

			holder.nameText.setText(new File(paths.get(position)).getName());
			
			holder.shareButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					Intent share = new Intent(Intent.ACTION_SEND);
					share.setType("video/*");
					// The chooser lets the user choose the app that receives the file Uri.
					share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(paths.get(position))));

					context.startActivity(Intent.createChooser(share, "Share Video"));
				}
			});
			
			holder.deleteButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
				
					confirmDelete(paths.get(position));
				}
			});

			
			return convertView;
		}
	}
}
