package valrarix.spacebattle_free;

/**
 * The fleet's guide: a ship that nobody sees, whose wobble the formation follows.
 */
public class PlaneShip extends Ship {

    public String guideName;
}
