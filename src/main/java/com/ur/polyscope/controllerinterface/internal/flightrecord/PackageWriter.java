package com.ur.polyscope.controllerinterface.internal.flightrecord;

import java.nio.ByteBuffer;

final class PackageWriter {

    public static final String RESERVED = ",reserved";

    private PackageWriter() {
    }

    /**
     * Converts a byte array into CSV format
     *
     * @param columns byte array containing a Double per column that is defined in the headers
     * @return a CSV formatted string.
     */
    static String toCSV(byte[] columns) {
        StringBuilder sb = new StringBuilder(2000);
        boolean first = true;

        ByteBuffer wrappedRealTime = ByteBuffer.wrap(columns);
        int messageLength = wrappedRealTime.getInt();

        for (int i = Integer.BYTES; i + Double.BYTES <= messageLength && i + Double.BYTES <= columns.length; i += Double.BYTES) {
            if (!first) {
                sb.append(",");
            }
            sb.append(wrappedRealTime.getDouble());
            first = false;
        }

        return sb.toString();
    }

    /**
     * Mapping the columns we got from the realtime data to columns that can be read in the csv file
     *
     * @return a CSV formatted string with the mapping of the columns.
     */
    static String headers() {
        return
                "Timestamp [s]," + //Time elapsed since the start of the controller
        "Target position j0 [rad]," + //Desired joint positions
        "Target position j1 [rad]," +
        "Target position j2 [rad]," +
        "Target position j3 [rad]," +
        "Target position j4 [rad]," +
        "Target position j5 [rad]," +
        "Target velocity j0 [rad/s]," + //Desired joint velocities
        "Target velocity j1 [rad/s]," +
        "Target velocity j2 [rad/s]," +
        "Target velocity j3 [rad/s]," +
        "Target velocity j4 [rad/s]," +
        "Target velocity j5 [rad/s]," +
        "Target acceleration j0 [rad/s^2]," + //Desired joint accelerations
        "Target acceleration j1 [rad/s^2]," +
        "Target acceleration j2 [rad/s^2]," +
        "Target acceleration j3 [rad/s^2]," +
        "Target acceleration j4 [rad/s^2]," +
        "Target acceleration j5 [rad/s^2]," +
        "Target current j0 [A]," + //Desired joint currents
        "Target current j1 [A]," +
        "Target current j2 [A]," +
        "Target current j3 [A]," +
        "Target current j4 [A]," +
        "Target current j5 [A]," +
        "Target moment j0 [Nm]," + //Desired joint moments
        "Target moment j1 [Nm]," +
        "Target moment j2 [Nm]," +
        "Target moment j3 [Nm]," +
        "Target moment j4 [Nm]," +
        "Target moment j5 [Nm]," +
        "Actual position j0 [rad]," + //Actual joint positions
        "Actual position j1 [rad]," +
        "Actual position j2 [rad]," +
        "Actual position j3 [rad]," +
        "Actual position j4 [rad]," +
        "Actual position j5 [rad]," +
        "Actual velocity j0 [rad/s]," + //Actual joint velocities
        "Actual velocity j1 [rad/s]," +
        "Actual velocity j2 [rad/s]," +
        "Actual velocity j3 [rad/s]," +
        "Actual velocity j4 [rad/s]," +
        "Actual velocity j5 [rad/s]," +
        "Actual current j0 [A]," + //Actual joint currents
        "Actual current j1 [A]," +
        "Actual current j2 [A]," +
        "Actual current j3 [A]," +
        "Actual current j4 [A]," +
        "Actual current j5 [A]," +
        "reserved," + "reserved," + "reserved," + "reserved," + "reserved," + "reserved," +
        "Actual TCP pose x [m]," + //Actual cartesian coordinates of the tool: (x,y,z,rx,ry,rz), where rx, ry and rz is a rotation vector representation of the tool orientation
        "Actual TCP pose y [m]," +
        "Actual TCP pose z [m]," +
        "Actual TCP pose rx [rad]," +
        "Actual TCP pose ry [rad]," +
        "Actual TCP pose rz [rad]," +
        "Actual TCP velocity x [m/s]," + //Actual speed of the tool given in Cartesian coordinates
        "Actual TCP velocity y [m/s]," +
        "Actual TCP velocity z [m/s]," +
        "Actual TCP velocity rx [rad/s]," +
        "Actual TCP velocity ry [rad/s]," +
        "Actual TCP velocity rz [rad/s]," +
        "TCP force x [N]," + //Generalized forces in the TCP
        "TCP force y [N]," +
        "TCP force z [N]," +
        "TCP force rx [Nm]," +
        "TCP force ry [Nm]," +
        "TCP force rz [Nm]," +
        "Target TCP pose x [m]," + //Target cartesian coordinates of the tool
        "Target TCP pose y [m]," +
        "Target TCP pose z [m]," +
        "Target TCP pose rx [rad]," +
        "Target TCP pose ry [rad]," +
        "Target TCP pose rz [rad]," +
        "Target TCP velocity x [m/s]," + //Target speed of the tool
        "Target TCP velocity y [m/s]," +
        "Target TCP velocity z [m/s]," +
        "Target TCP velocity rx [rad/s]," +
        "Target TCP velocity ry [rad/s]," +
        "Target TCP velocity rz [rad/s]," +
        "Digital inputs," + //Current state of the digital inputs
        "Temperature j0 [C]," + //Temperature of each joint in degrees C
        "Temperature j1 [C]," +
        "Temperature j2 [C]," +
        "Temperature j3 [C]," +
        "Temperature j4 [C]," +
        "Temperature j5 [C]," +
        "Realtime thread execution time [ms]," + //Time used for each real time loop
        "reserved," +
        "Robot mode," + //Active mode of the robot
        "Control mode j0," + //Active mode of each joint
        "Control mode j1," +
        "Control mode j2," +
        "Control mode j3," +
        "Control mode j4," +
        "Control mode j5," +
        "Safety mode," + //Current safety mode
        "reserved," + "reserved," + "reserved," + "reserved," + "reserved," + "reserved," +

        "Tool accelerometer x [m/s^2]," + //Acceleration of the center of the tool
        "Tool accelerometer y [m/s^2]," +
        "Tool accelerometer z [m/s^2]," +
        "reserved," + "reserved," + "reserved," + "reserved," + "reserved," + "reserved," +

        "Speed scaling," + //Scaling value for the actual speed of the robot
        "Actual momentum norm [N]," + //Absolute value of the total momentum of all joints
        "reserved," + "reserved," +
        "Main voltage [V]," + //Voltage from the main power
        "Arm voltage [V]," + //Voltage from the arm power
        "Arm current [A]," + //Current to the arm, i.e. current from the main power
        "Voltage j0 [V]," + //Voltage provided to each joint
        "Voltage j1 [V]," +
        "Voltage j2 [V]," +
        "Voltage j3 [V]," +
        "Voltage j4 [V]," +
        "Voltage j5 [V],"+
        "Digital outputs," + //Current state of the digital outputs
        "Program state," + //The current state of the executing program
        "Elbow position x [m]," + //Cartesian coordinates of the elbow
        "Elbow position y [m],"+
        "Elbow position z [m]," +
        "Elbow velocity x [m/s]," + //speed of the center of the elbow and TCP
        "Elbow velocity y [m/s]," +
        "Elbow velocity z [m/s]," +
        "Safety status," + //Safety status bits
        "reserved," + "reserved," +
        "Script control line," + //client script control line, the current control line that is executed on the client side (if any)
        "Payload mass [kg]," + //The mass of the load
        "CoG x [m]," + //The center of mass (X,Y,Z) of the load
        "CoG y [m]," +
        "CoG z [m]," +
        "Ixx [kgm^2]," + //Inertia of the load
        "Iyy [kgm^2]," +
        "Izz [kgm^2]," +
        "Ixy [kgm^2]," +
        "Ixz [kgm^2]," +
        "Iyz [kgm^2]" ;
    }
}
