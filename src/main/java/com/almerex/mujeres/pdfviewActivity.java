/*
 * Displays the PDF named by the "url" extra in a vertically scrolling PDFView that opens at the
 * first page, with the window marked secure.
 */
package com.almerex.mujeres;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.github.barteksc.pdfviewer.PDFView;

public class pdfviewActivity extends AppCompatActivity {

    private PDFView pdfer ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the secure flag applies before any content appears; it
        // blocks screenshots and display on non-secure screens.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdfview);

        pdfer = findViewById(R.id.pdfView);

        Intent intent = getIntent() ;
        try {
            pdfer.fromUri(Uri.parse(intent.getStringExtra("url")))
                    .defaultPage(0)
                    .swipeHorizontal(false)
                    .enableSwipe(true)
                    .load();
        }catch(Exception e){
            // Any failure while parsing the URI or starting the load shows a long "ERROR PDF"
            // toast and leaves the viewer empty.
            Toast.makeText(getApplicationContext(),"ERROR PDF",Toast.LENGTH_LONG).show();
        }

    }
}
