/*
 * Empty AppCompatActivity subclass that adds no behavior of its own.
 */
package com.valvivex.dealerapp.pro.ui;

import androidx.appcompat.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {
}
