package com.ixnebex.snakeandladderapp.ui;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The rules of the game, opened from the home screen.
 */
public class HowToPlayActivity extends AppCompatActivity {
}
