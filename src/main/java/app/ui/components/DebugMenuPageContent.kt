/*
 * Compose building blocks for a debug settings screen: labelled dropdown selectors, text fields,
 * on/off switches, section headers and buttons. ApiEnvSelectView wraps OptionSpinnerView, which
 * places SpinnerViewHeaderText beside OptionSpinner. Picking a dropdown item closes the menu and
 * passes the chosen string back up through the onClick lambdas. The text fields write every edit
 * straight into a MutableState owned by the caller. Apart from each dropdown's own open/closed
 * flag, all state lives with the caller.
 */
package app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.dimens.Dimens

@Composable
fun ApiEnvSelectView(
    text: String,
    envOptions: List<String>,
    selectedValue: MutableState<String>,
    onClick: () -> Unit
) {
    // OptionSpinnerView is given a snapshot of selectedValue.value, so the label follows the
    // caller's state on each recomposition.
    OptionSpinnerView(
        text = text,
        options = envOptions,
        selectedValue = selectedValue.value
    ) {
        // The new value is stored before onClick runs, so a callback that reads selectedValue
        // already sees the choice just made.
        selectedValue.value = it
        onClick.invoke()
    }
}

@Composable
fun CapiClientTextField(
    textValue: MutableState<String>,
    onValueChange: () -> Unit
) {
    // The focus manager is read during composition so that the Done action can clear focus later
    // without needing a composable context.
    val focusManager = LocalFocusManager.current
    // onValueChange fires on every keystroke, not only on Done. The state is updated before the
    // callback so the callback reads the current text.
    TextField(
        value = textValue.value,
        onValueChange = {
            textValue.value = it
            onValueChange.invoke()
        },
        modifier = Modifier
            .padding(
                start = 0.dp,
                top = 0.dp,
                end = 0.dp,
                bottom = Dimens.spacing16
            ),
        textStyle = TextStyle(
            color = MaterialTheme.colorScheme.onSurface
        ),
        keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
        keyboardActions = KeyboardActions(
            onDone = {
                focusManager.clearFocus()
            }
        )
    )
}

@Composable
fun HeaderText(
    text: String
) {
    // The large top and side padding with a small bottom gap visually ties the header to the
    // content below it.
    Text(
        modifier = Modifier.padding(
            start = Dimens.spacing24,
            top = Dimens.spacing24,
            end = Dimens.spacing24,
            bottom = Dimens.spacing4
        ),
        text = text,
        fontSize = 18.sp,
        color = MaterialTheme.colorScheme.onSurface,
        textAlign = TextAlign.Center
    )
}

@Composable
fun OpenContentButton(
    text: String,
    onClick: () -> Unit
) {
    // The fixed 240dp width gives buttons stacked in a column equal widths whatever their label
    // length.
    Button(
        onClick = onClick,
        modifier = Modifier
            .width(240.dp)
    ) {
        Text(text = text)
    }
}

@Composable
fun OpenPageByIdTextField(
    textValue: MutableState<String>
) {
    val focusManager = LocalFocusManager.current
    // Unlike CapiClientTextField, this field reports no changes. The caller reads textValue when
    // it needs the id.
    TextField(
        value = textValue.value,
        onValueChange = {
            textValue.value = it
        },
        modifier = Modifier
            .padding(
                start = 0.dp,
                top = 0.dp,
                end = 0.dp,
                bottom = Dimens.spacing16
            ),
        textStyle = TextStyle(
            color = MaterialTheme.colorScheme.onSurface
        ),
        keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
        keyboardActions = KeyboardActions(
            onDone = {
                focusManager.clearFocus()
        })
    )
}

@Composable
fun OptionSpinner(
    options: List<String>,
    selectedValue: String,
    onClick: (String) -> Unit,
    modifier: Modifier = Modifier
) {
    // The expanded flag is remembered per spinner instance. It survives recomposition but resets
    // to closed when the spinner leaves composition.
    var expanded by remember { mutableStateOf(false) }

    // The whole box is the tap target for opening the menu. Tapping outside the menu triggers
    // onDismissRequest, which closes it.
    Box(
        modifier = modifier
            .background(MaterialTheme.colorScheme.surfaceContainer)
            .fillMaxWidth()
            .clickable { expanded = true }
    ) {
        // selectedValue is shown as given, even if it is not one of the options.
        Text(
            text = selectedValue,
            color = MaterialTheme.colorScheme.onTertiaryContainer,
            modifier = Modifier
                .padding(Dimens.spacing8)
                .align(Alignment.Center)
        )
        DropdownMenu(
            expanded = expanded,
            onDismissRequest = { expanded = false }
        ) {
            // With an empty options list the menu opens with no items. Choosing the
            // already-selected option still calls onClick.
            options.forEach { option ->
                DropdownMenuItem(
                    text = {
                        Text(text = option)
                    },
                    onClick = {
                        expanded = false
                        onClick(option)
                    }
                )
            }
        }
    }
}

@Composable
fun OptionSpinnerView(
    text: String,
    options: List<String>,
    selectedValue: String,
    onClick: (String) -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(Dimens.spacing16),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        // In a Row, each unweighted child is measured against the remaining width. For a 400dp
        // inner width, the header takes 160dp and the spinner takes 0.8 × 240 = 192dp.
        SpinnerViewHeaderText(
            text = text,
            modifier = Modifier.fillMaxWidth(0.4f)
        )

        OptionSpinner(
            options = options,
            selectedValue = selectedValue,
            onClick = onClick,
            modifier = Modifier
                .fillMaxWidth(0.8f)
        )
    }
}

@Composable
fun SettingSwitch(
    title: String,
    checked: Boolean,
    onClick: (Boolean) -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(Dimens.spacing16),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        // The fixed-width title and SpaceBetween push the switch to the row's end.
        Text(
            color = MaterialTheme.colorScheme.onSurface,
            modifier = Modifier
                .width(240.dp)
                .padding(Dimens.spacing8),
            text = title,
            fontSize = 18.sp
        )

        // The Switch keeps no state of its own. It receives the requested new value, so the caller
        // must pass back an updated checked value, or the switch stays where it was.
        Switch(
            checked = checked,
            onCheckedChange = onClick,
            modifier = Modifier.wrapContentWidth(),
            colors = SwitchDefaults.colors(
                checkedThumbColor = MaterialTheme.colorScheme.surfaceContainer,
                uncheckedThumbColor = MaterialTheme.colorScheme.surfaceContainerLow
            )
        )
    }
}

@Composable
fun SpinnerViewHeaderText(
    text: String,
    modifier: Modifier = Modifier
) {
    // Padding is added after the caller's modifier, so it falls inside any width fraction the
    // caller sets. Labels longer than two lines are cut off.
    Text(
        modifier = modifier.padding(Dimens.spacing8),
        text = text,
        color = MaterialTheme.colorScheme.surfaceContainerLow,
        textAlign = TextAlign.Start,
        maxLines = 2
    )
}
