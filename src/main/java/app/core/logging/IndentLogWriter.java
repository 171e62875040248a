/*
 * Builds an indented key:value text log in memory and hands it back through toString. openSection
 * writes its line and then indents every later line by two more spaces until the matching
 * closeSection. Opens and closes must pair up, because each close strips exactly one two-space
 * step. getInstance lazily creates one shared writer.
 */
package app.core.logging;

public class IndentLogWriter extends LogSink {
    private static IndentLogWriter instance;
    StringBuffer output = new StringBuffer();
    StringBuffer indentation = new StringBuffer();

    public static LogSink getInstance() {
        if (instance == null) {
            instance = new IndentLogWriter();
        }
        return instance;
    }

    @Override
    public String toString(){
        return output.toString();
    }

    @Override
    public void write(String key, String value) {
        // Example: openSection("a","1") then write("b","2") produces "a:1\n  b:2\n".
        output.append(indentation).append(key).append(":").append(value).append('\n');
    }

    @Override
    public void openSection(String title, String value) {
        write(title, value);
        increaseIndent();
    }

    @Override
    public void closeSection(String title) {
        // The title is not used here; closing only shrinks the indentation.
        decreaseIndent();
    }

    @Override
    public void openSection(String title, int value) {
        openSection(title,String.valueOf(value));
    }

    @Override
    public void write(String title, boolean value) {
        write(title,String.valueOf(value));
    }

    public void increaseIndent() {
        // The inherited depth counter is kept in step with the indentation, one level per two
        // spaces.
        depth++;
        indentation.append("  ");
    }

    public void decreaseIndent() {
        depth--;
        // This needs an earlier increaseIndent: with empty indentation the end index is -2 and
        // substring throws.
        String s = indentation.substring(0, indentation.length() - 2);
        indentation = new StringBuffer(s);
    }


    @Override
    public void openSection(String title,boolean value){
        openSection(title,String.valueOf(value));
    }

    @Override
    public void write(String key, int value) {
        write(key,String.valueOf(value));
    }

}
