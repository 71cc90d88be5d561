package de.zalnono.umsatzerfassung.android.tools

import android.content.Intent
import android.os.ParcelFileDescriptor
import com.opencsv.CSVWriter
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStreamWriter

/**
 * Creates a new [Intent] to let the user create a new CSV-file.
 */
fun createCsvFileIntent(fileName: String): Intent {
    return Intent(Intent.ACTION_CREATE_DOCUMENT).apply {
        // Filter to only show results that can be "opened".
        addCategory(Intent.CATEGORY_OPENABLE)

        // Create a file with the MIME type.
        type = "application/csv"

        // Show advanced options by default in order to set storage location...
        putExtra("android.content.extra.SHOW_ADVANCED", true)

        // The result will be the document's URI.
        putExtra(Intent.EXTRA_TITLE, "$fileName.csv")
    }
}

fun createCsvWriter(pcf: ParcelFileDescriptor): CSVWriter? {

    try {
        // Written in CP1252 with ';' as separator, '"' as quote, '\\' as escape and "\n" as line
        // end. Characters that CP1252 cannot encode are replaced by the writer.
        return CSVWriter(OutputStreamWriter(FileOutputStream(pcf.fileDescriptor), "CP1252"), ';', '"', '\\', "\n")
    }
    catch(error: IOException) {
        error.printStackTrace()
    }

    // Null means the writer could not be created, so callers must check for it before writing.
    return null
}

fun addHeadersToCsv(csvWriter: CSVWriter, headers: List<String>) {
    csvWriter.writeNext(headers.toTypedArray())
}

fun addRowEntriesToCsv(csvWriter: CSVWriter, entries: List<String>) {
    csvWriter.writeNext(entries.toTypedArray())
}

fun closeCsv(csvWriter: CSVWriter): Boolean {
    try {
        // Closing flushes the buffered rows. False means the file may be incomplete.
        csvWriter.close()
        return true
    }
    catch(error: IOException) {
        error.printStackTrace()
    }
    return false
}
