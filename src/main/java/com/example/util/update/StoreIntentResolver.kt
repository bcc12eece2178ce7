/*
 * Opens this app's details page in one of two app stores, or a web page when that store cannot be
 * launched. Each store method picks a URI, builds a view intent pinned to the store's package,
 * tries to start it, and on any exception hands a web URL to openBrowser.
 */
package com.example.util.update

import android.content.Context
import android.content.Intent
import android.net.Uri

object StoreIntentResolver {

    /** 
     * Opens Bazaar store details page.
     */
    fun openBazaar(context: Context, customUrl: String? = null) {
        val packageName = context.packageName
        val uri = when {
            // A custom URL is used only if it carries this store's scheme; an https link falls to
            // the default URI here but can become the web fallback below.
            !customUrl.isNullOrBlank() && customUrl.startsWith("bazaar://") -> Uri.parse(customUrl)
            else -> Uri.parse("bazaar://details?id=$packageName")
        }
        val intent = Intent(Intent.ACTION_VIEW, uri)
        // If the store isn't installed, startActivity throws and the catch runs.
        intent.setPackage("com.farsitel.bazaar")
        // Needed because context may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        
        try {
            context.startActivity(intent)
        } catch (e: Exception) {
            // Fallback to browser
            val fallbackUrl = if (customUrl != null && customUrl.startsWith("http")) customUrl else "https://cafebazaar.ir/app/$packageName"
            openBrowser(context, fallbackUrl)
        }
    }

    /** Opens Myket store details page. */
    fun openMyket(context: Context, customUrl: String? = null) {
        val packageName = context.packageName
        val uri = when {
            !customUrl.isNullOrBlank() && customUrl.startsWith("myket://") -> Uri.parse(customUrl)
            else -> Uri.parse("myket://details?id=$packageName")
        }
        val intent = Intent(Intent.ACTION_VIEW, uri)
        intent.setPackage("ir.mservices.myket")
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

        try {
            context.startActivity(intent)
        } catch (e: Exception) {
            val fallbackUrl = if (customUrl != null && customUrl.startsWith("http")) customUrl else "https://myket.ir/app/$packageName"
            openBrowser(context, fallbackUrl)
        }
    }

    /** Opens a generic browser URL. */
    fun openBrowser(context: Context, url: String) {
        try {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // Without a package set, the system chooses any handler; if none exists the exception
            // is swallowed and nothing opens.
            context.startActivity(intent)
        } catch (e: Exception) {
            // No safe fallback
        }
    }
}
