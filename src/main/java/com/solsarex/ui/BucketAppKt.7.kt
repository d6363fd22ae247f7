package com.solsarex.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import com.solsarex.core.BucketRepository
import com.solsarex.ui.tokens.MonochromePalette
import kotlinx.coroutines.launch

/**
 * Collections screen: lists the collections, offers a field to create a new
 * one, and shows a message when there are none.
 */
@Composable
private fun CollectionsScreen(
    repository: BucketRepository,
    palette: MonochromePalette,
    family: FontFamily,
) {
    // Until the first emission arrives, the list is empty and the "No collections yet" message
    // shows briefly.
    val collections by repository.observeCollections().collectAsState(initial = emptyList())
    var name by remember { mutableStateOf("") }
    // This scope belongs to this screen, so a create still running when the screen leaves is
    // cancelled.
    val scope = rememberCoroutineScope()

    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text = "Collections",
            color = Color(palette.textPrimary),
            fontSize = 16.sp,
            fontWeight = FontWeight.SemiBold,
            fontFamily = family,
        )
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // weight(1f) gives the field all leftover width, so the Create button keeps its
            // natural size.
            OutlinedTextField(
                value = name,
                onValueChange = { name = it },
                modifier = Modifier.weight(1f),
                label = { Text(text = "New collection name", fontFamily = family) },
                singleLine = true,
            )
            Box(
                modifier = Modifier
                    .clip(CircleShape)
                    .background(Color(palette.accentFill))
                    .clickable(enabled = name.isNotBlank()) {
                        // Copy the text before clearing it, because the launched call runs later
                        // and would otherwise read the already-emptied field.
                        val current = name
                        // Clearing at once also disables the button (it needs a non-blank name),
                        // so a quick second tap cannot create the same collection twice.
                        name = ""
                        scope.launch { repository.createCollection(current) }
                    }
                    .padding(horizontal = 14.dp, vertical = 10.dp),
            ) {
                Text(
                    text = "Create",
                    color = Color(palette.accentText),
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Medium,
                    fontFamily = family,
                )
            }
        }
        HorizontalDivider(thickness = 1.dp, color = Color(palette.borderSubtle))
        if (collections.isEmpty()) {
            Text(
                text = "No collections yet. Create a nested collection above.",
                color = Color(palette.textSecondary),
                fontSize = 13.sp,
                fontFamily = family,
            )
        } else {
            LazyColumn {
                // Keying by id keeps each row's state when collections are added or reordered; ids
                // must be unique or the list fails.
                items(collections, key = { it.id }, contentType = { "collection" }) { entry ->
                    CollectionRow(entry, palette, family)
                }
            }
        }
    }
}
