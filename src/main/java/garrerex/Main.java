package garrerex;

public class Main {
}
