package com.ixnebex.snakeandladderapp.ui;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Opened from the home screen; its screen and jobs come with the issue that covers it.
 */
public class ProfileActivity extends AppCompatActivity {
}
