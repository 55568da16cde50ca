/*
 * Renders the login screen: a cropped background image, a centred logo, a build label and a button
 * that opens a login page in a Custom Tab. On first composition it asks the server for version
 * info, and when the reported latest version sorts above this build's version string it raises a
 * two-button update dialog. That dialog and the version check share the remembered dialog state
 * and version response, so the dialog's confirm action can reach the download URL that the check
 * stored.
 */
package com.alletor.hotbee.navigation

import android.net.Uri
import androidx.browser.customtabs.CustomTabsIntent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material3.Button
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import coil.compose.AsyncImage
import com.alletor.hotbee.R
import com.alletor.hotbee.net.CheckVersionResponse
import com.alletor.hotbee.utils.DialogState
import com.alletor.hotbee.utils.TopAppBarState
import com.alletor.hotbee.utils.TopAppBarType
import com.alletor.hotbee.utils.TwoButtonDlg
import com.alletor.hotbee.utils.checkVersion
import com.alletor.hotbee.utils.promptForUpdate

@Composable
fun Login(navController: NavController, topAppBarState: TopAppBarState) {
    // Runs on every recomposition, so the top bar keeps the login style whenever this screen is
    // drawn.
    topAppBarState.type = TopAppBarType.LOGIN

    val context = LocalContext.current
    val coroutineScope = rememberCoroutineScope()

    // Both holders are remembered so the check result and dialog visibility survive recomposition.
    val appUpdateDlgState = remember { mutableStateOf(DialogState()) }
    val versionInfo = remember { mutableStateOf<CheckVersionResponse?>(null) }
    // The Unit key makes this run once when the screen enters composition, not on each
    // recomposition.
    LaunchedEffect(Unit) {
        versionInfo.value = checkVersion(context, coroutineScope)
        // Offer an update when the server reports a newer version than this build
        val latest_version = versionInfo.value?.latest_version ?: ""
        // String compareTo is lexicographic, so for same-length digit strings "20260727002" sorts
        // above "20260727001" and shows the dialog, while a null response becomes "" and never
        // does.
        if (latest_version.compareTo("20260727001") > 0) {
            appUpdateDlgState.value.show = true
        }
    }

    // Confirming hides the dialog first, then calls promptForUpdate only when the response carried
    // a URL.
    TwoButtonDlg(
        dlgState = appUpdateDlgState.value,
        msg = "是否更新下載最新版本？",
        btn1Text = stringResource(R.string.ok),
        btn1Func = {
            appUpdateDlgState.value.show = false
            versionInfo.value?.url?.let {
                promptForUpdate(context, it)
            }
        },
        btn2Text = stringResource(R.string.cancel),
        btn2Func = {
            appUpdateDlgState.value.show = false
        },
    )
    // BottomCenter is only the default; children below override it with their own alignment or by
    // filling the box.
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = androidx.compose.ui.Alignment.BottomCenter,
    ) {
        AsyncImage(
            model = R.drawable.login_bg,
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop,
        )
        // Carries the same build string the update check compares against.
        Text(
            text = "ver.20260727001-Prod(CAT)",
            modifier = Modifier
                .align(Alignment.BottomEnd)
                .padding(10.dp),
            style = MaterialTheme.typography.body1.copy(color = Color.White),
        )
        // Filling the whole box with centred arrangement keeps the logo and button in the middle,
        // above the background.
        Column(
            modifier = Modifier
                .fillMaxSize(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            AsyncImage(
                model = R.drawable.ida_logo,
                contentDescription = null,
                modifier = Modifier
                    .size(180.dp),
                alignment = Alignment.Center,
                contentScale = ContentScale.Fit,
            )
            // This fixed gap sets how far the button sits below the logo.
            Spacer(modifier = Modifier.height(190.dp))
            // The login page opens in a Custom Tab, a browser view outside this composable, rather
            // than inside the app's own UI.
            Button(
                onClick = {
                    val url = Uri.parse("https://login.example/sets/cm/oauth-redirect.html?app=efw")
                    val customTabsIntent = CustomTabsIntent.Builder().build()
                    customTabsIntent.launchUrl(context, url)
                },

                content = {
                    Text(
                        modifier = Modifier
                            .width(100.dp),
                        text = "GPKI登入",
                        textAlign = TextAlign.Center
                    )
                }
            )
        }
    }
}
