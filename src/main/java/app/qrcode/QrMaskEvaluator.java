package app.qrcode;

/**
 * <p>Penalty rules and mask patterns used to choose a mask for a QR Code matrix.</p>
 */
abstract class QrMaskEvaluator {

  /**
   * Sums the run penalties of rule 1 along rows or columns.
   *
   * @param matrix A byte matrix of 0, 1 bits in an array of arrays.
   * @return basic penalty.
   */
  private static int runPenalty(CarouselImage matrix, boolean isHorizontal) {
    int numSameCellsInARow = 0;
    int penalty = 0;
    // In horizontal mode the outer loop walks rows and the inner loop walks across a row, because
    // the first array index is the row.
    int numColsOrRows = isHorizontal ? matrix.getHeight() : matrix.getWidth();
    int numRowsOrCols = isHorizontal ? matrix.getWidth() : matrix.getHeight();
    byte[][] matrixBits = matrix.getArray();
    for (int i = 0; i < numColsOrRows; i++) {
      // Lengths below 5 add nothing. A run of length n >= 5 adds n - 2, so a run of 5 scores 3 and
      // a run of 7 scores 5.
      byte lastValue = -1; // -1 never matches a cell value, so the first cell always starts a new run.
      numSameCellsInARow = 0;
      for (int j = 0; j < numRowsOrCols; j++) {
        byte value = isHorizontal ? matrixBits[i][j] : matrixBits[j][i];
        if (value == lastValue) {
          numSameCellsInARow++;
        } else {
          if (numSameCellsInARow >= 5) {
            penalty += numSameCellsInARow - 2;
          }
          numSameCellsInARow = 1;
          lastValue = value;
        }
      }
      // A run that reaches the end of a line has no following cell to close it, so it is scored
      // here. Without this step, runs touching the edge would be missed.
      if (numSameCellsInARow >= 5) {
        penalty += numSameCellsInARow - 2;
      }
    }
    return penalty;
  }

  /**
   * Applies mask penalty rule 1 and returns the penalty. Finds runs of cells of the same color in
   * the same row or column, and gives the penalty to them. If we find five consecutive cells with
   * the same color, for example, then the penalty is 3; if we find six, we add one more penalty, if
   * we find seven, we add one more, etc. Same for columns.
   *
   * @param matrix The matrix to check.
   * @return The penalty total.
   */
  static int totalPenalty(CarouselImage matrix) {
    return runPenalty(matrix, /* isHorizontal= */ true) + runPenalty(matrix, /* isHorizontal= */ false);
  }

  /**
   * Applies mask penalty rule 2 and returns the penalty. Find 2x2 blocks of the same color and give
   * penalty to them. This is actually equivalent to counting the number of 2x2 blocks of the same
   * color.
   *
   * @param matrix The matrix to check.
   * @return The penalty total.
   */

  static int squarePenalty(CarouselImage matrix) {
    int penalty = 0;
    byte[][] matrixBits = matrix.getArray();
    int numColsBits = matrix.getWidth();
    int numRowsBits = matrix.getHeight();
    // Both loops stop one short of the edge so that x + 1 and y + 1 stay in bounds. Overlapping
    // blocks each count, so a 3x3 single-colour area holds 4 blocks and scores 12.
    for (int y = 0; y < numRowsBits - 1; y++) {
      for (int x = 0; x < numColsBits - 1; x++) {
        byte bit = matrixBits[y][x];
        if (bit == matrixBits[y][x + 1] &&
            bit == matrixBits[y + 1][x] &&
            bit == matrixBits[y + 1][x + 1]) {
          // Same bit, penalize it
          penalty++;
        }
      }
    }
    return 3 * penalty;
  }

  /**
   * Applies mask penalty rule 3 and returns the penalty. Finds the pattern 1011101 in a row or
   * column with four light cells on at least one side, and gives 40 points penalty for each.
   *
   * @param matrix The matrix to check.
   * @return The penalty total.
   */
  static int finderPenalty(CarouselImage matrix) {
    int penalty = 0;
    byte[][] matrixBits = matrix.getArray();
    int numColsBits = matrix.getWidth();
    int numRowsBits = matrix.getHeight();
    for (int y = 0; y < numRowsBits; y++) {
      for (int x = 0; x < numColsBits; x++) {
        byte[] bitsX = matrixBits[y];
        // The range is clipped to the row, so a pattern touching the left or right edge of the row
        // counts as having a light side. For example, at x = 0 the range [0, 0) is empty and
        // therefore light.
        if (x + 6 < numColsBits && // need to test asymmetric condition first to avoid out of x bound exception
          bitsX[x] == 1 &&
          bitsX[x + 1] == 0 &&
          bitsX[x + 2] == 1 &&
          bitsX[x + 3] == 1 &&
          bitsX[x + 4] == 1 &&
          bitsX[x + 5] == 0 &&
          bitsX[x + 6] == 1 &&
          (isLightRange(bitsX, x - 4, x) ||
            isLightRange(bitsX, x + 7, x + 11))) {
          penalty++;
        }
        if (y + 6 < numRowsBits && // need to test asymmetric condition first to avoid out of y bound exception
          matrixBits[y][x] == 1 &&
          matrixBits[y + 1][x] == 0 &&
          matrixBits[y + 2][x] == 1 &&
          matrixBits[y + 3][x] == 1 &&
          matrixBits[y + 4][x] == 1 &&
          matrixBits[y + 5][x] == 0 &&
          matrixBits[y + 6][x] == 1 &&
          (isLightColumnRange(matrixBits, x, y - 4, y) ||
            isLightColumnRange(matrixBits, x, y + 7, y + 11))) {
          penalty++;
        }
      }
    }

    // Each horizontal or vertical match adds 40. A cell can match in both directions.
    return 40 * penalty;
  }

  /**
   * Applies mask penalty rule 4 and returns the penalty. Calculate the ratio of dark cells and give
   * penalty if the ratio is far from 50%. It gives 10 penalty for 5% distance.
   *
   * @param matrix The matrix to check.
   * @return The penalty total.
   */
  static int balancePenalty(CarouselImage matrix) {
    int numDarkCells = 0;
    byte[][] matrixBits = matrix.getArray();
    int numColsBits = matrix.getWidth();
    int numRowsBits = matrix.getHeight();
    for (int y = 0; y < numRowsBits; y++) {
      byte[] bitsY = matrixBits[y];
      for (int x = 0; x < numColsBits; x++) {
        if (bitsY[x] == 1) {
          numDarkCells++;
        }
      }
    }
    int numTotalCells = matrix.getHeight() * matrix.getWidth();
    // Integer division truncates to whole 5% steps. For example, with 441 cells and 265 dark, |530
    // - 441| * 10 / 441 = 2, which gives a penalty of 20. A matrix with zero cells throws
    // ArithmeticException here.
    int fivePercentVariances = Math.abs(numDarkCells * 2 - numTotalCells) * 10 / numTotalCells;
    return fivePercentVariances * 10;
  }

  /**
   * Checks whether input bits all 0 in a subrange [from, to).
   */
  private static boolean isLightRange(byte[] bits, int from, int to) {

    from = Math.max(from, 0);
    to = Math.min(to, bits.length);

    for (int i = from; i < to; i++) {
      if (bits[i] == 1) {
        return false;
      }
    }
    return true;
  }

  /**
   * Checks whether input bits all 0 in a subrange [from, to) of a certain column x.
   */
  private static boolean isLightColumnRange(byte[][] bits, int x, int from, int to) {

    from = Math.max(from, 0);
    // The column range is clipped to the number of rows, which is the outer array length.
    to = Math.min(to, bits.length);

    for (int i = from; i < to; i++) {
      byte[] iBits = bits[i];
      if (iBits[x] == 1) {
        return false;
      }
    }
    return true;
  }

    /**
     * Returns whether mask pattern {@code carouselMask} (0 to 7) applies to the cell at (i, j).
     *
     * @throws IllegalArgumentException if the mask pattern is not between 0 and 7.
     */
    static boolean isMaskApplied(int carouselMask, int i, int j) {
        // The same (i, j) must always give the same result for a pattern number. Any value outside
        // 0 to 7 fails instead of silently leaving the matrix unmasked.
        switch (carouselMask) {
      case 0:
                return ((i + j) & 0x01) == 0;
      case 1:
                return (j & 0x01) == 0;
      case 2:
                return i % 3 == 0;
      case 3:
                return (i + j) % 3 == 0;
      case 4:
                return (((j / 2) + (i / 3)) & 0x01) == 0;
      case 5:
                return ((i * j) & 0x01) + (i * j) % 3 == 0;
      case 6:
                return ((((i * j) & 0x01) + (i * j) % 3) & 0x01) == 0;
      case 7:
                return (((i * j) % 3 + ((i + j) & 0x01)) & 0x01) == 0;
            default:
                throw new IllegalArgumentException("Invalid mask pattern: " + carouselMask);
        }
    }
}
