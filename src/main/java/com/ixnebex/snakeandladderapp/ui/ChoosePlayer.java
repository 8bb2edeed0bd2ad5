package com.ixnebex.snakeandladderapp.ui;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Opened by the challenge screen to pick the opponent; its screen and jobs come with the issue that
 * covers the challenge.
 */
public class ChoosePlayer extends AppCompatActivity {
}
