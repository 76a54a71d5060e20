/*
 * Concrete FontBase subclass with only an empty constructor; Fonts.menuFont and Fonts.smallFont
 * resolve through inheritance.
 */
package unnamed;

    public final class Fonts extends FontBase {

        public Fonts() {
        }
    }
