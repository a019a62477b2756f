CREATE TABLE Customer(Code VARCHAR(10) PRIMARY KEY, Name VARCHAR(50));
INSERT INTO Customer VALUES ('C001', 'Acme'), ('C002', 'Apex'), ('C003', 'Bolt'), ('C004', 'Cape');
CREATE TABLE SalesOrder(OrderNo VARCHAR(10) PRIMARY KEY, CustomerCode VARCHAR(10), Amount DECIMAL(10, 2));
INSERT INTO SalesOrder VALUES ('S001', 'C001', 100), ('S002', 'C001', 50), ('S003', 'C002', 80), ('S004', 'C003', 300);
