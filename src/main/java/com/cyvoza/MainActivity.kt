/*
 * The single activity draws edge to edge and hosts the whole Compose UI inside CaucTheme, with
 * AppNavGraph deciding which screen is shown.
 */
package com.cyvoza

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import com.cyvoza.ui.navigation.AppNavGraph
import com.cyvoza.ui.theme.CaucTheme

class MainActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContent {
            CaucTheme {
                AppNavGraph()
            }
        }
    }
}
