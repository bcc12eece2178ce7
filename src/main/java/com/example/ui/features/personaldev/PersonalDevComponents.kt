/*
 * Turns personal development domain models into the screen's category and item models, and draws
 * the pieces of the personal development screens from them. Each category or card gets a fixed
 * colour scheme picked by its position in the list. Mapping and drawing are separate steps:
 * callers map each element with its index first, then pass the resulting PersonalDevCategory and
 * PersonalDevItem values to the composables. The chrome takes its colours from LocalShetabColors,
 * while each category and card carries its own palette.
 */
package com.example.ui.features.personaldev

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Article
import androidx.compose.material.icons.filled.BookmarkBorder
import androidx.compose.material.icons.filled.Headphones
import androidx.compose.material.icons.filled.Lightbulb
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Psychology
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.SelfImprovement
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.example.R
import com.example.domain.model.PersonalDevCategoryModel
import com.example.domain.model.PersonalDevContentModel
import com.example.domain.model.PersonalDevMediaType
import com.example.ui.theme.LocalShetabColors
import com.example.ui.theme.iranSansFontFamily

/**
 * Fixed styling for one category: its icon, the two colours of its horizontal background gradient,
 * an accent colour and the fill of the round icon backdrop. The accent is used for the title, the
 * icon tint and the selection border.
 */
private class CategoryLook(val icon: ImageVector, val bgColors: List<Color>, val accent: Color, val iconBg: Color)

/**
 * Categories cycle through these four looks by index, so the fifth category reuses the first look.
 * Adding an entry changes the look of every later category.
 */
private val categoryLooks = listOf(
    CategoryLook(Icons.Filled.Psychology, listOf(Color(0xFFEDE9FE), Color(0xFFDDD6FE)), Color(0xFF7C3AED), Color(0xFFC4B5FD)),
    CategoryLook(Icons.Filled.Lightbulb, listOf(Color(0xFFFEF3C7), Color(0xFFFDE68A)), Color(0xFFB45309), Color(0xFFFCD34D)),
    CategoryLook(Icons.Filled.SelfImprovement, listOf(Color(0xFFD1FAE5), Color(0xFFA7F3D0)), Color(0xFF047857), Color(0xFF6EE7B7)),
    CategoryLook(Icons.Filled.Headphones, listOf(Color(0xFFDBEAFE), Color(0xFFBFDBFE)), Color(0xFF1D4ED8), Color(0xFF93C5FD)),
)

/**
 * Two-stop gradients for content cards, also cycled by index. PersonalDevCard takes the first
 * colour of each list for its progress bar, so an entry must never be empty.
 */
private val cardGradients = listOf(
    listOf(Color(0xFF6366F1), Color(0xFF8B5CF6)),
    listOf(Color(0xFF0EA5E9), Color(0xFF2563EB)),
    listOf(Color(0xFFF59E0B), Color(0xFFEF4444)),
    listOf(Color(0xFF10B981), Color(0xFF059669)),
)

/** The category's look follows its position in the list. */
fun PersonalDevCategoryModel.toPersonalDevCategory(index: Int): PersonalDevCategory {
    /**
     * The modulo wraps the position onto the four looks: index 5 gives 5 % 4 = 1, the lightbulb
     * look. A negative index would make the remainder negative and the lookup throw, so callers
     * pass positions from 0 upward.
     */
    val look = categoryLooks[index % categoryLooks.size]
    return PersonalDevCategory(id, title, look.icon, look.bgColors, look.accent, look.iconBg, iconUrl)
}

/** Audio and podcast contents open in the podcast player; articles and videos in the detail view. */
fun PersonalDevContentModel.toPersonalDevItem(index: Int = 0): PersonalDevItem = PersonalDevItem(
    id = id,
    title = title,
    type = when (mediaType) {
        // Podcast and plain audio contents both become the PODCAST card type, so they get the same
        // badge and icon in PersonalDevCard.
        PersonalDevMediaType.PODCAST, PersonalDevMediaType.AUDIO -> ContentType.PODCAST
        PersonalDevMediaType.ARTICLE -> ContentType.ARTICLE
        PersonalDevMediaType.VIDEO -> ContentType.VIDEO
    },
    durationText = durationFormatted,
    progressPercent = progressPercent,
    gradientColors = cardGradients[index % cardGradients.size],
    thumbnailUrl = thumbnailUrl,
    streamingUrl = streamingUrl,
    likeCount = likeCount,
    isLiked = isLiked
)

@Composable
fun PersonalDevTopBar(
    onBackClick: () -> Unit,
    modifier: Modifier = Modifier,
    onSearchClick: () -> Unit = {},
    onBookmarkClick: () -> Unit = {}
) {
    val colors = LocalShetabColors.current
    // The background is applied before statusBarsPadding. That way the card colour also fills the
    // area behind the status bar, while the buttons and titles sit below it.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .background(colors.cardBg)
            .statusBarsPadding()
            .padding(horizontal = 4.dp, vertical = 6.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        IconButton(onClick = onBackClick) {
            Icon(Icons.AutoMirrored.Filled.ArrowBack, stringResource(R.string.personal_dev_back), tint = colors.primaryText)
        }
        Column(modifier = Modifier.weight(1f)) {
            Text(stringResource(R.string.personal_dev_title), color = colors.primaryText, fontSize = 16.sp, fontWeight = FontWeight.Bold, fontFamily = iranSansFontFamily)
            Text(stringResource(R.string.personal_dev_subtitle), color = colors.secondaryText, fontSize = 11.sp, fontFamily = iranSansFontFamily)
        }
        IconButton(onClick = onSearchClick) {
            Icon(Icons.Filled.Search, stringResource(R.string.personal_dev_search), tint = colors.secondaryText)
        }
        IconButton(onClick = onBookmarkClick) {
            Icon(Icons.Filled.BookmarkBorder, stringResource(R.string.personal_dev_bookmark), tint = colors.secondaryText)
        }
    }
}

/**
 * A section title row with a leading icon and a tappable view-all label at the end. The title
 * takes all the spare width. The icon has no content description, so accessibility services skip
 * it.
 */
@Composable
fun PersonalDevSectionHeader(title: String, icon: ImageVector, iconColor: Color, onViewAllClick: () -> Unit) {
    val colors = LocalShetabColors.current
    Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        Icon(icon, contentDescription = null, tint = iconColor, modifier = Modifier.size(20.dp))
        Spacer(Modifier.width(8.dp))
        Text(title, color = colors.primaryText, fontSize = 15.sp, fontWeight = FontWeight.Bold, fontFamily = iranSansFontFamily, modifier = Modifier.weight(1f))
        // clip comes before clickable so the press ripple follows the rounded corners. padding
        // comes after it, so the 6 dp around the label is part of the touch area.
        Text(
            text = stringResource(R.string.personal_dev_view_all),
            color = Color(0xFF6366F1),
            fontSize = 12.sp,
            fontFamily = iranSansFontFamily,
            modifier = Modifier.clip(RoundedCornerShape(8.dp)).clickable(onClick = onViewAllClick).padding(6.dp)
        )
    }
}

/** Categories two to a row; the selected one is outlined in its accent colour. */
@Composable
fun PersonalDevCategoryGrid(
    categories: List<PersonalDevCategory>,
    selectedCategoryId: String?,
    onCategoryClick: (PersonalDevCategory) -> Unit
) {
    // chunked(2) splits the list into pairs: five categories give rows of two, two and one. An
    // empty list draws nothing.
    Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
        categories.chunked(2).forEach { row ->
            Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                row.forEach { category ->
                    val selected = category.id == selectedCategoryId
                    // Each tile takes an equal share of the row through weight(1f). The border is
                    // always there but is 0 dp and transparent unless this tile's id equals
                    // selectedCategoryId.
                    Row(
                        modifier = Modifier
                            .weight(1f)
                            .clip(RoundedCornerShape(14.dp))
                            .background(Brush.horizontalGradient(category.bgColors))
                            .border(if (selected) 2.dp else 0.dp, if (selected) category.accentColor else Color.Transparent, RoundedCornerShape(14.dp))
                            .clickable { onCategoryClick(category) }
                            .padding(12.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Box(Modifier.size(34.dp).clip(CircleShape).background(category.iconBgColor), contentAlignment = Alignment.Center) {
                            Icon(category.icon, contentDescription = null, tint = category.accentColor, modifier = Modifier.size(20.dp))
                        }
                        Spacer(Modifier.width(8.dp))
                        Text(category.title, color = category.accentColor, fontSize = 13.sp, fontWeight = FontWeight.Bold, fontFamily = iranSansFontFamily, maxLines = 1, overflow = TextOverflow.Ellipsis)
                    }
                }
                // A lone last tile would otherwise stretch across the whole row. This weighted
                // spacer takes the other half, so the tile keeps the width of the tiles above it.
                if (row.size == 1) Spacer(Modifier.weight(1f))
            }
        }
    }
}

@Composable
fun PersonalDevHorizontalList(items: List<PersonalDevItem>, onItemClick: (PersonalDevItem) -> Unit) {
    LazyRow(horizontalArrangement = Arrangement.spacedBy(12.dp), contentPadding = PaddingValues(vertical = 4.dp)) {
        // Items are keyed by id, so scroll position and item state follow an item when the list
        // changes. Ids must be unique within the list, because LazyRow rejects duplicate keys.
        items(count = items.size, key = { index -> items[index].id }) { index ->
            PersonalDevItemContent(index, items, onItemClick)
        }
    }
}

/** A content card: cover (or its gradient), type badge, title, duration and progress. */
@Composable
fun PersonalDevCard(item: PersonalDevItem, onClick: () -> Unit, modifier: Modifier = Modifier) {
    val colors = LocalShetabColors.current
    // The shape is clipped before the background, border and click handling, so all three follow
    // the same 16 dp corners.
    Column(
        modifier = modifier
            .clip(RoundedCornerShape(16.dp))
            .background(colors.cardBg)
            .border(1.dp, colors.borderLight, RoundedCornerShape(16.dp))
            .clickable(onClick = onClick)
    ) {
        // The 96 dp cover always paints the card's gradient first and layers the image over it.
        // The gradient shows when thumbnailUrl is null and until the image has loaded.
        Box(Modifier.fillMaxWidth().height(96.dp).background(Brush.linearGradient(item.gradientColors))) {
            if (item.thumbnailUrl != null) {
                AsyncImage(model = item.thumbnailUrl, contentDescription = null, contentScale = ContentScale.Crop, modifier = Modifier.fillMaxSize())
            }
            // Each card type maps to a badge label resource and an icon. The when has no else
            // branch, so a new ContentType needs a branch here.
            val (badge, icon) = when (item.type) {
                ContentType.PODCAST -> R.string.personal_dev_badge_podcast to Icons.Filled.Headphones
                ContentType.ARTICLE -> R.string.personal_dev_badge_article to Icons.Filled.Article
                ContentType.VIDEO -> R.string.personal_dev_badge_video to Icons.Filled.PlayArrow
            }
            // Declared after the image inside the Box, so the badge is drawn on top of it at the
            // top-start corner. The 45% black backdrop keeps the white label visible over any
            // cover.
            Row(
                modifier = Modifier.padding(8.dp).clip(RoundedCornerShape(8.dp)).background(Color.Black.copy(alpha = 0.45f)).padding(horizontal = 6.dp, vertical = 2.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(icon, contentDescription = null, tint = Color.White, modifier = Modifier.size(12.dp))
                Spacer(Modifier.width(4.dp))
                Text(stringResource(badge), color = Color.White, fontSize = 10.sp, fontFamily = iranSansFontFamily)
            }
        }
        Column(Modifier.padding(10.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
            Text(item.title, color = colors.primaryText, fontSize = 13.sp, fontWeight = FontWeight.Bold, fontFamily = iranSansFontFamily, maxLines = 2, overflow = TextOverflow.Ellipsis)
            Text(item.durationText, color = colors.secondaryText, fontSize = 11.sp)
            // The bar appears only when progressPercent is not null. The percentage is scaled to a
            // fraction, so 40 fills 0.4 of the width. It uses the first gradient colour to match
            // the cover.
            item.progressPercent?.let { percent ->
                LinearProgressIndicator(
                    progress = { percent / 100f },
                    modifier = Modifier.fillMaxWidth().height(4.dp).clip(RoundedCornerShape(2.dp)),
                    color = item.gradientColors.first()
                )
            }
        }
    }
}

/** The highlighted item; without one it shows the screen's own featured texts. */
@Composable
fun FeaturedVideoCard(
    onWatchClick: () -> Unit,
    title: String?,
    description: String?,
    durationFormatted: String?,
    thumbnailUrl: String?
) {
    // A 180 dp clickable banner. Its fixed indigo-to-violet gradient is what shows when there is
    // no thumbnail.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(180.dp)
            .clip(RoundedCornerShape(20.dp))
            .background(Brush.linearGradient(listOf(Color(0xFF4F46E5), Color(0xFF7C3AED))))
            .clickable(onClick = onWatchClick)
    ) {
        // With a thumbnail, the image covers the gradient and a 35% black layer is drawn over it
        // so the white texts stay legible. Without one, no dark layer is added.
        if (thumbnailUrl != null) {
            AsyncImage(model = thumbnailUrl, contentDescription = null, contentScale = ContentScale.Crop, modifier = Modifier.fillMaxSize())
            Box(Modifier.fillMaxSize().background(Color.Black.copy(alpha = 0.35f)))
        }
        Column(Modifier.align(Alignment.BottomStart).padding(16.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
            Text(
                stringResource(R.string.personal_dev_featured_badge),
                color = Color.White,
                fontSize = 10.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = iranSansFontFamily,
                modifier = Modifier.clip(RoundedCornerShape(6.dp)).background(Color(0xFFF59E0B)).padding(horizontal = 6.dp, vertical = 2.dp)
            )
            // Title, description and duration each fall back to their own string resource
            // independently. A featured item with a title but no description therefore mixes real
            // and default text.
            Text(title ?: stringResource(R.string.personal_dev_featured_title), color = Color.White, fontSize = 17.sp, fontWeight = FontWeight.Bold, fontFamily = iranSansFontFamily)
            Text(description ?: stringResource(R.string.personal_dev_featured_desc), color = Color.White.copy(alpha = 0.85f), fontSize = 12.sp, fontFamily = iranSansFontFamily, maxLines = 2, overflow = TextOverflow.Ellipsis)
            Row(verticalAlignment = Alignment.CenterVertically) {
                Icon(Icons.Filled.PlayArrow, contentDescription = null, tint = Color.White, modifier = Modifier.size(16.dp))
                Spacer(Modifier.width(4.dp))
                Text(durationFormatted ?: stringResource(R.string.personal_dev_featured_duration), color = Color.White, fontSize = 11.sp)
            }
        }
    }
}
