/*
 * Product types keyed by a string value; fromString throws NoSuchElementException for unknown
 * strings.
 */
package de.zalnono.umsatzerfassung.android.model

enum class ProductType(val value: String) {
    A("A"),
    B("B"),
    C("C");

    companion object {
        fun fromString(value: String): ProductType {
            return values().first { it.value == value }
        }
    }
}
