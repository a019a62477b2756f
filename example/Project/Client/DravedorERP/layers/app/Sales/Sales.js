console.log("Sales");
