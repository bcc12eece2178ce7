package ru.noties.jlatexmath.android;

public final class R {
    private R() {}

    public static final class attr {
        public static int jlmv_alignHorizontal = 0x7f03001b;
        public static int jlmv_alignVertical = 0x7f03001c;
        public static int jlmv_background = 0x7f03001d;
        public static int jlmv_latex = 0x7f03001e;
        public static int jlmv_textColor = 0x7f03001f;
        public static int jlmv_textSize = 0x7f030020;

        private attr() {}
    }

    public static final class id {
        public static int center = 0x7f09002c;
        public static int end = 0x7f090034;
        public static int start = 0x7f090053;

        private id() {}
    }

    public static final class styleable {
        public static int[] JLatexMathView = {
                0x7f03001b, 0x7f03001c, 0x7f03001d, 0x7f03001e, 0x7f03001f, 0x7f030020
        };

        public static int JLatexMathView_jlmv_alignHorizontal = 0;
        public static int JLatexMathView_jlmv_alignVertical = 1;
        public static int JLatexMathView_jlmv_background = 2;
        public static int JLatexMathView_jlmv_latex = 3;
        public static int JLatexMathView_jlmv_textColor = 4;
        public static int JLatexMathView_jlmv_textSize = 5;

        private styleable() {}
    }
}
