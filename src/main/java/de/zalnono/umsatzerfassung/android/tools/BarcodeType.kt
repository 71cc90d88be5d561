package de.zalnono.umsatzerfassung.android.tools

/**
 * Enumeration of different barcode types.
 */
enum class BarcodeType {

    /**
     * EAN-13-Barcode
     */
    EAN_13,

    /**
     * ITF-Barcode
     */
    ITF,

    /**
     * Unsupported barcode type.
     */
    UNSUPPORTED
}
