package app.math;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;

/**
 * A class containing utility methods related to mathematics.
 */
public final class MathUtils {
    public static final BigInteger HEX_CONSTANT =
            new BigInteger("16a09e667f3bcc908b2fb1366ea957d3e3adec17512775099da2f590b0667322a", 16);

    /**
     * Natural logarithm of 10, about 2.302585, so ln(x) / LOG_10 gives log10(x).
     */
    public static final double LOG_10 = Math.log(10);

    public static final double LOG_2 = Math.log(2);

    /**
     * Divides {@code value} by {@code divisor} and rounds the quotient to an integer with the
     * given rounding mode.
     *
     * @throws ArithmeticException as per the specification of BigDecimal
     */
    public static BigInteger divideRounded(
            final BigInteger value,
            final BigInteger divisor,
            final RoundingMode roundingMode) {
        // Scale 0 leaves no fraction, so toBigIntegerExact cannot fail. 7 / 2 gives 4 with HALF_UP
        // and 3 with FLOOR. A zero divisor throws.
        return (new BigDecimal(value))
                .divide(new BigDecimal(divisor), 0, roundingMode).toBigIntegerExact();
    }
}
