package com.gardario.android.anywhere.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import com.gardario.android.anywhere.AppSettings;
import com.gardario.android.anywhere.AppStatusBaseActivity;
import com.gardario.android.anywhere.R;
import com.gardario.android.anywhere.component.MetadataConfiguration;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The recorded clips (action TVU_UPLOAD). Tapping a clip opens its metadata in
 * MetadataConfiguration, which reads the clip's path from "selectFile".
 */
public class TVUUploadActivity extends AppStatusBaseActivity {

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
    }
}
