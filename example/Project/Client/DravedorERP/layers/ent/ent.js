console.log("ent");
