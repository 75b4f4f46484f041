package cn.galvavel.ufo.view.activity;

import android.support.v7.app.AppCompatActivity;

/**
 * An AppCompatActivity subclass with no layout or behaviour of its own.
 */
public class SecondActivity extends AppCompatActivity {


}
