package com.gardario.android.anywhere.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import com.android.vcamera.internal.AutoSyncHttp;
import com.android.vcamera.internal.Logger4;
import com.gardario.android.anywhere.AppSettings;
import com.gardario.android.anywhere.AppStatusBaseActivity;
import com.gardario.android.anywhere.R;
import com.gardario.android.anywhere.component.MetadataConfiguration;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The recorded clips (action TVU_UPLOAD). Tapping a clip opens its metadata in
 * MetadataConfiguration, which reads the clip's path from "selectFile"; holding a clip opens
 * ChooseReceiverDialog, which hands a receiver upload back to startUploads.
 */
public class TVUUploadActivity extends AppStatusBaseActivity implements FileUploader {

    private static final String TAG = "TVUUploadActivity";

    private final List<String> paths = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isNotReady()) {
            redirectToAppStart();
            return;
        }
        setContentView(R.layout.activity_tvu_upload);
        Toolbar toolbar = (Toolbar) findViewById(R.id.upload_toolbar);
        setupToolbarRes(toolbar, R.string.str_title_upload);

        List<String> names = new ArrayList<>();
        File[] files = new File(AppSettings.recordDir).listFiles((dir, name) -> name.endsWith(".mp4"));
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                paths.add(file.getAbsolutePath());
                names.add(file.getName());
            }
        }
        ListView fileList = (ListView) findViewById(R.id.upload_file_list);
        fileList.setEmptyView(findViewById(R.id.upload_empty));
        fileList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        fileList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(TVUUploadActivity.this, MetadataConfiguration.class);
                intent.putExtra("TVUUploadActivity", true);
                intent.putExtra("selectFile", paths.get(position));
                startActivity(intent);
            }
        });
        fileList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                ChooseReceiverDialog.show2(TVUUploadActivity.this, Collections.singletonList(paths.get(position)), TVUUploadActivity.this);
                return true;
            }
        });
    }

    /**
     * Queues each clip and the metadata file MetadataConfiguration keeps for it with the engine,
     * which sends them to the receiver. The typed name is used by producer uploads only.
     */
    @Override
    public void startUploads(List<String> paths, String receiverName, String fileName) {
        new Thread(() -> {
            for (String path : paths) {
                File metadata = new File(AppSettings.METADATA_DIR, new File(path).getName().replace(".mp4", ".xml"));
                try {
                    AutoSyncHttp.addFileToLibcore(receiverName, path);
                    if (metadata.exists()) {
                        AutoSyncHttp.addFileToLibcore(receiverName, metadata.getPath());
                    }
                } catch (IOException e) {
                    Logger4.error(TAG, "startUploads: " + e.getMessage());
                }
            }
        }).start();
    }

    /**
     * Producer uploads report their progress under their file name.
     */
    @Override
    public boolean containsFileName(String fileName) {
        return ChooseReceiverDialog.uploadProgressmap.containsKey(fileName);
    }
}
