// Stand-in for Fragmentation's SupportActivity (me.yokeyword.fragmentation): the app only extends it.
package me.yokeyword.fragmentation;

import androidx.appcompat.app.AppCompatActivity;

public class SupportActivity extends AppCompatActivity {
}
