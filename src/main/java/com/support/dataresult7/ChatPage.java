package com.support.dataresult7;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import app.games.R;

/**
 * Chat with the admin: one button that opens a WhatsApp chat with the organisation's WhatsApp
 * number (stored by Dashboard in orgDetails), as Dashboard's WhatsApp item does. Nothing happens
 * while no number is known.
 */
public class ChatPage extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_page);
        final String whatsapp = getSharedPreferences("orgDetails", MODE_PRIVATE).getString("whatsapp", "");
        Button chat = findViewById(R.id.chat_whatsapp);
        chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (whatsapp != null && !whatsapp.equalsIgnoreCase("null") && !whatsapp.isEmpty()) {
                    String phone = whatsapp.replaceAll("[-+.^:,]", "").replaceAll(" ", "");
                    String url = String.format("https://api.whatsapp.com/send?phone=%s&text=%s", phone, "Hello Admin");
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
            }
        });
    }
}
