package de.zalnono.umsatzerfassung.android.provider

import android.content.Context
import android.net.Uri
import androidx.core.content.FileProvider
import java.io.File

class GenericFileProvider : FileProvider() {
    object Utils {

        /**
         * Get the content url for a file
         *
         * @param context the context for which the uri is generated for, needed to resolve the
         *                authority
         * @param file the file for which the uri should be generated
         * @return shareable content uri for a file
         */
        fun getUrlForFile(context: Context, file: File): Uri {
            // The authority must match the one this provider is registered under. FileProvider
            // throws IllegalArgumentException for a file outside its configured paths.
            return getUriForFile(
                context,
                "de.zalnono.umsatzerfassung.android.rclive.genericfileprovider",
                file
            )
        }
    }
}
