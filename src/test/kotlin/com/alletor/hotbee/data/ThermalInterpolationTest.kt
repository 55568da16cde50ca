/*
 * Checks that ThermalInterpolation maps a tap in view pixels to a cell of the string grid it was
 * given, and that its maximum ignores cells that do not parse as numbers and is null before any
 * grid is set.
 */
package com.alletor.hotbee.data

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ThermalInterpolationTest {
    private val grid = arrayOf(
        arrayOf("20.0", "21.0", "22.0", "23.0"),
        arrayOf("24.0", "88.5", "x", "25.0"),
    )

    @Test
    fun tapMapsViewPointToGridCellAndMaxSkipsNonNumbers() {
        val interpolation = ThermalInterpolation()
        assertNull(interpolation.maxTemp())
        interpolation.setThermal2D(grid)
        // a 400x200 view over a 4x2 grid: (150, 150) falls in column 1, row 1
        assertEquals("88.5", interpolation.interpolate(150, 400, 150, 200))
        // The origin maps to column 0, row 0, the first string of the first row.
        assertEquals("20.0", interpolation.interpolate(0, 400, 0, 200))
        assertEquals(88.5, interpolation.maxTemp()!!, 0.0)
    }
}
